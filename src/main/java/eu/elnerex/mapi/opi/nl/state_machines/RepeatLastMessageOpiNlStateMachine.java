/*
 * Asks the terminal to repeat its last message, and retries while the terminal answers with a
 * management or device-unavailable result. handleReturningResult takes one of two paths. On those
 * two results it shows a retry notice, closes the socket and schedules a
 * RepeatLastMessageTimerTask ten seconds later. On any other result it passes the stored response
 * to returnResult, which delivers the result, moves to STOPPING_STATE_MACHINE and cancels the
 * timer. The static accessors give the timer task the latch, returnResult and startStateMachine,
 * which connects the socket again and restarts the machine. One timer serves every retry of an
 * instance, so once it is cancelled nothing more can be scheduled on it.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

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
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;

public class RepeatLastMessageOpiNlStateMachine extends AbstractOpiNlStateMachine<RepeatLastMessageOpiNlStateMachine, CardServiceResponse> {

    /**
     * Copies card and transaction fields from the response into the PaymentCard and PaymentDetails
     * builders during the success conversion.
     */
    private final PaymentCardHelper paymentCardHelper = new PaymentCardHelper();

    /**
     * A java.util.Timer runs its tasks on one background thread; cancel ends that thread, and any
     * later schedule call on that timer throws IllegalStateException.
     */
    private final Timer timer = new Timer();

    /**
     * Starts at 31 and, in this file, is reached only through countDownLatchOf.
     */
    private final CountDownLatch countDownLatch = new CountDownLatch(31);

    /**
     * Private, so instances come only from the nested Builder.
     */
    private RepeatLastMessageOpiNlStateMachine() {
    }

    // Accessors used by the retry timer task.
    static CountDownLatch countDownLatchOf(RepeatLastMessageOpiNlStateMachine machine) {
        return machine.countDownLatch;
    }

    /**
     * Delivers a result from the response already stored in the context, without sending a new
     * request.
     */
    static void returnResultFor(RepeatLastMessageOpiNlStateMachine machine) {
        machine.returnResult();
    }

    static void startStateMachineFor(RepeatLastMessageOpiNlStateMachine machine) {
        machine.startStateMachine();
    }

    public static class Builder extends AbstractAdministrationFlowBuilder<RepeatLastMessageOpiNlStateMachine, RepeatLastMessageOpiNlStateMachine.Builder, CardServiceResponse> {
        @Override
        protected RepeatLastMessageOpiNlStateMachine createConstruction() {
            return new RepeatLastMessageOpiNlStateMachine();
        }
    }

    /**
     * A non-success answer becomes an administration result with no payment details; only the
     * overall result value is kept, as its state.
     */
    @Override
    protected Result convertServiceResponseToFailureResult(final CardServiceResponse serviceResponse) {
        ElkLogger.instance()
                .log(LogRequest.builder()
                        .terminal_action_type("repeat last message")
                        .protocol(context().terminal().terminalType().toString())
                        .terminal_action_result(serviceResponse.overallResultType().value())
                        .terminal_action_status(LogStatus.COMPLETED)
                        .type(LogType.TERMINAL_ACTION)
                        .build()
                );

        return Result.builder()
                .initialiseAsAdministrationResult()
                .withState(serviceResponse.overallResultType().value())
                .build();
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(final CardServiceResponse serviceResponse) {
        ElkLogger.instance()
                .log(LogRequest.builder()
                        .terminal_action_type("repeat last message")
                        .protocol(context().terminal().terminalType().toString())
                        .terminal_action_result(serviceResponse.overallResultType().value())
                        .terminal_action_status(LogStatus.COMPLETED)
                        .type(LogType.TERMINAL_ACTION)
                        .build()
                );

        PaymentCard.PaymentCardBuilder paymentCardBuilder = PaymentCard.builder();
        paymentCardHelper.convertCardCircuit(serviceResponse, paymentCardBuilder);
        paymentCardHelper.convertMaskedCardNumber(serviceResponse, paymentCardBuilder);

        PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder = PaymentDetails.builder()
                .paymentCard(paymentCardBuilder.build());

        paymentCardHelper.convertOriginalHeaderRequestId(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertStan(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertTerminalId(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertCurrency(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertAmount(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertTimeStamp(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertApprovalCode(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertAcquirerBatch(serviceResponse, paymentDetailsBuilder);

        // The repeated transaction is rebuilt as a payment result whose state is the original
        // header's overall result. The outer administration result carries the state of the repeat
        // request itself, so a successful repeat of a declined payment gives a success outer state
        // wrapping a declined inner state.
        Result overallTransactionResult = Result.builder()
                .initialiseAsPaymentResult(paymentDetailsBuilder.build())
                .withState(serviceResponse.originalHeader().overallResult().value())
                .build();

        return Result.builder()
                .initialiseAsAdministrationResult(overallTransactionResult)
                .withState(serviceResponse.overallResultType().value())
                .build();
    }

    @Override
    protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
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

    /**
     * Shows the retry message on the terminal output through the context delegate, as a
     * one-element list.
     */
    private void notifyAboutRetry() {
        final List<String> values = new ArrayList<>();
        values.add(MAPIError.RETRY_REPEAT_LAST_MESSAGE.description());

        context().delegate().showTerminalOutput(values);
    }

    private void retryRepeatLastMessage() {
        // Because the socket is closed before the ten-second (10000 ms) wait, a retry has to
        // connect again, which startStateMachine does before calling start.
        socketManager.close();
        timer.schedule(new RepeatLastMessageTimerTask(this), 10000);
    }

    private void returnResult() {
        final CardServiceResponse serviceResponse = context().serviceResponse();

        Result result;
        // Only SUCCESS takes the success path; every other overall result reaching this method
        // goes through the failure conversion.
        if (OverallResultType.SUCCESS.equals(serviceResponse.overallResultType())) {
            result = convertServiceResponseToSuccessResult(serviceResponse);
        } else {
            result = convertServiceResponseToFailureResult(serviceResponse);
        }

        context().delegate().onResult(result);
        // The timer is cancelled last, after the result is delivered and the stop state is set,
        // which ends its thread.
        nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
        timer.cancel();
    }

    private void startStateMachine() {
        try {
            // The socket is connected and listening before start() runs the machine.
            socketManager.connect();
            socketManager.startListeningForMessages();
            start();
        } catch (IOException ioException) {
            MPALogging.log("Failed to connect to the terminal: " + ioException, ioException);
            timer.cancel();
            context().delegate().onError(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL);
            context().delegate().onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL));
        }
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
        // The repeat request carries only the request type and the workstation id; no amount and
        // no PosData are sent.
        return CardServiceRequest.builder()
                .requestType(RequestType.REPEAT_LAST_MESSAGE.value())
                .workstationId(context().workstationId())
                .build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }

    @Override
    protected void handleReturningResult() {
        CardServiceResponse serviceResponse = context().serviceResponse();
        // MANAGEMENT and DEVICE_UNAVAILABLE both lead to a notice and a scheduled retry instead of
        // a result; any other overall result is returned at once.
        if (OverallResultType.MANAGEMENT.equals(serviceResponse.overallResultType()) || OverallResultType.DEVICE_UNAVAILABLE.equals(serviceResponse.overallResultType())) {
            notifyAboutRetry();
            retryRepeatLastMessage();
        } else {
            returnResult();
        }
    }
}
