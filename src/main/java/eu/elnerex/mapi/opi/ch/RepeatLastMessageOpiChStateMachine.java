/*
 * Sends a repeat-last-message request to an OPI terminal and turns the reply into an
 * administration result. Package code starts the run through invokeStartStateMachine, which
 * connects, listens and starts. A management or device-unavailable reply shows the cashier a retry
 * notice, closes the socket and schedules RepeatMessageCountdownTask after 10 seconds on a daemon
 * Timer. Any other reply ends the run in returnResult, which reports the converted result, cancels
 * the timer and moves to the stopping state. Static hooks expose the private latch and methods to
 * other classes in the package.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.PaymentCard;
import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineContext;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineStateType;
import eu.elnerex.mapi.opi.nl.state_machines.PaymentCardHelper;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class RepeatLastMessageOpiChStateMachine
    extends AbstractOpiNlStateMachine<RepeatLastMessageOpiChStateMachine, CardServiceResponse> {

  /**
   * Copies card and transaction fields from the response into the result builders.
   */
  private final PaymentCardHelper paymentCardHelper = new PaymentCardHelper();

  /**
   * A daemon timer, so a pending retry does not keep the JVM alive. It is shared by every retry
   * and cancelled once a result is returned.
   */
  private final Timer timer = new Timer(true);

  /**
   * Created with a count of 31 and only handed out through getCountDownLatch; this class never
   * counts it down.
   */
  private final CountDownLatch countDownLatch = new CountDownLatch(31);

  /**
   * The constructor is private, so instances come only from Builder.createConstruction.
   */
  private RepeatLastMessageOpiChStateMachine() {
  }

  @Override
  protected Result convertServiceResponseToFailureResult(CardServiceResponse serviceResponse) {
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("repeat last message")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build());
    // The failure result holds only the administration state and no payment details.
    return Result.builder().initialiseAsAdministrationResult()
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected Result convertServiceResponseToSuccessResult(CardServiceResponse serviceResponse) {
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("repeat last message")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build());
    // The card is built first because the payment details take the finished PaymentCard.
    var paymentCardBuilder = PaymentCard.builder();
    paymentCardHelper.convertCardCircuit(serviceResponse, paymentCardBuilder);
    paymentCardHelper.convertMaskedCardNumber(serviceResponse, paymentCardBuilder);
    var paymentDetailsBuilder = PaymentDetails.builder()
        .paymentCard(paymentCardBuilder.build());
    // The request id comes from the original header, so it identifies the repeated transaction
    // rather than this request.
    paymentCardHelper.convertOriginalHeaderRequestId(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertStan(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertTerminalId(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertCurrency(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertAmount(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertTimeStamp(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertApprovalCode(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertAcquirerBatch(serviceResponse, paymentDetailsBuilder);
    paymentCardHelper.convertTrxReferenceNumber(serviceResponse, paymentDetailsBuilder);
    // There are two states here. The inner payment result takes the original header's overall
    // result, and the outer administration result takes this reply's. For example, a reply of
    // Success that repeats a failed payment yields administration Success wrapping payment
    // Failure.
    var paymentResult = Result.builder().initialiseAsPaymentResult(paymentDetailsBuilder.build())
        .withState(serviceResponse.originalHeader().overallResult().value()).build();
    return Result.builder().initialiseAsAdministrationResult(paymentResult)
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
    // Always false for this flow, whatever the reply holds; the two signature checks below are the
    // same.
    return false;
  }

  @Override
  protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
    return false;
  }

  @Override
  protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
    return false;
  }

  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    // Only the request type and workstation id are sent.
    return CardServiceRequest.builder()
        .requestType(RequestType.REPEAT_LAST_MESSAGE.value())
        .workstationId(context().workstationId())
        .build();
  }

  @Override
  protected Class<CardServiceResponse> getServiceResponseClass() {
    return CardServiceResponse.class;
  }

  /**
   * Shows the retry description as a single line of terminal output through the context's
   * delegate.
   */
  private void notifyAboutRetry() {
    var messages = new ArrayList<String>();
    messages.add(MAPIError.RETRY_REPEAT_LAST_MESSAGE.description());
    context().delegate().showTerminalOutput(messages);
  }

  /**
   * This must not run after returnResult, because a cancelled Timer throws IllegalStateException
   * on schedule.
   */
  private void retryRepeatLastMessage() {
    // Close the connection and schedule the retry after 10 seconds
    socketManager.close();
    timer.schedule(new RepeatMessageCountdownTask(this), 10000);
  }

  @Override
  protected void handleReturningResult() {
    var serviceResponse = context().serviceResponse();
    // Only these two reply types trigger a retry. Success and every other type go to returnResult.
    if ((OverallResultType.MANAGEMENT.equals(serviceResponse.overallResultType()))
        || (OverallResultType.DEVICE_UNAVAILABLE.equals(serviceResponse.overallResultType()))) {
      notifyAboutRetry();
      retryRepeatLastMessage();
    } else {
      returnResult();
    }
  }

  private void returnResult() {
    var serviceResponse = context().serviceResponse();
    // Only an exact SUCCESS is converted as a success; any other remaining type becomes a failure
    // result.
    var result = OverallResultType.SUCCESS.equals(serviceResponse.overallResultType())
        ? convertServiceResponseToSuccessResult(serviceResponse)
        : convertServiceResponseToFailureResult(serviceResponse);
    context().delegate().onResult(result);
    // The timer is cancelled after the result is delivered, so no retry scheduled earlier can fire
    // once the run has ended.
    timer.cancel();
    nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
  }

  /**
   * The order matters: the connection must be open before listening, and listening must start
   * before start() sends anything.
   */
  private void startStateMachine() {
    try {
      socketManager.connect();
      socketManager.startListeningForMessages();
      start();
    } catch (IOException exception) {
      MPALogging.log("Failed to connect to the terminal: " + exception, exception);
      // The failure is reported twice, once as a bare error code and once wrapped in an Error
      // object, so both delegate overloads are called.
      context().delegate().onError(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL);
      context().delegate().onError(
          new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL));
    }
  }

  /**
   * These static accessors let other classes in the package reach the private latch, returnResult
   * and startStateMachine.
   */
  static CountDownLatch getCountDownLatch(RepeatLastMessageOpiChStateMachine stateMachine) {
    return stateMachine.countDownLatch;
  }

  static void invokeReturnResult(RepeatLastMessageOpiChStateMachine stateMachine) {
    stateMachine.returnResult();
  }

  static void invokeStartStateMachine(RepeatLastMessageOpiChStateMachine stateMachine) {
    stateMachine.startStateMachine();
  }

  public static class Builder extends
      AbstractAdministrationFlowBuilder<RepeatLastMessageOpiChStateMachine, Builder, CardServiceResponse> {
    @Override
    protected RepeatLastMessageOpiChStateMachine createConstruction() {
      return new RepeatLastMessageOpiChStateMachine();
    }

  }
}
