/*
 * Drives one reconciliation run with a payment terminal over an OPI connection: a period closing
 * when withClosure is true, otherwise a transaction overview. reconciliate registers the machine
 * as the service's delegate and starts connecting, and the connected callback sends the service
 * request. send blocks on a latch until received, t2Timeout or connectionLost counts it down. Each
 * reply is parsed and dispatched through moveTo, which runs the next state at once on the same
 * thread, so device requests and their responses nest in one call chain until the service response
 * arrives. Delegate callbacks are posted to the main loop scheduler, and the error and
 * service-response states both end in FINALISING, which disconnects.
 */
package eu.elnerex.mapi.opi.de.payment.administration.reconciliation;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.OpiService;
import eu.elnerex.mapi.opi.core.terminal.client.Channel0Client;
import eu.elnerex.mapi.opi.de.payment.DeviceRequest;
import eu.elnerex.mapi.opi.de.payment.DeviceResponse;
import eu.elnerex.mapi.opi.de.payment.ServiceRequest;
import eu.elnerex.mapi.opi.de.payment.ServiceResponse;
import eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationStateMachine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Implements Channel0Client.Delegate so that the OPI service's connection callbacks below start
 * the transitions and release the blocked send.
 */
public class ReconciliationStateMachine extends PaymentAdministrationStateMachine<ReconciliationStateMachine.ReconciliationState, TerminalDelegate, Void, Void>
    implements Channel0Client.Delegate {

  /**
   * Parsed final reply from the terminal, read for logging and for building the success or failure
   * result, so it must be set before SERVICE_RESPONSE_RECEIVED runs.
   */
  private ServiceResponse serviceResponse;
  /**
   * Empty lists mean no receipt of that kind is handed to the delegate at the end.
   */
  private List<String> merchantReceipt = new ArrayList<>();
  private List<String> customerReceipt = new ArrayList<>();

  /**
   * Chooses the request type sent to the terminal and the action type written to the ELK log.
   */
  private boolean withClosure;

  @Override
  protected void moveTo(ReconciliationState state) {
    this.state = state;
    runState();
  }

  public ReconciliationStateMachine(Serializer serializer, OpiService tlsChannelService, boolean withClosure,
      ExternalTerminal terminal) {
    super(serializer, tlsChannelService, terminal);
    this.withClosure = withClosure;

    // The inherited sendDeviceResponse field takes this enum's SEND_DEVICE_RESPONSE constant, the
    // same state that printerOut and printerReceiptOut move to after storing their lines.
    sendDeviceResponse = ReconciliationState.SEND_DEVICE_RESPONSE;
  }

  private void communicateErrorState() {
    // Logs the failed action with status COMPLETED and the error's description as the result,
    // before the delegate is told.
    ElkLogger.instance().log(LogRequest.builder().terminal_action_type(withClosure ? "period closing" : "transaction overview")
        .protocol(terminal.terminalType()
            .toString())
        .terminal_action_result(error.description())
        .terminal_action_status(LogStatus.COMPLETED)
        .type(LogType.TERMINAL_ACTION)
        .build());
    androidMainLoopSchedulerInstance.execute(() -> {
      delegate.onError(error);
      delegate.onError(new Error(error));
    });
    moveTo(ReconciliationState.FINALISING);
  }

  private void communicateFailure() {
    androidMainLoopSchedulerInstance.execute(() -> {
      PaymentAdministrationResult result = PaymentAdministrationResult.failure(serviceResponse);
      delegate.onPaymentAdministrationError(result);
      delegate.onError(new Error(MAPIError.RECONCILIATION_WITH_CLOSURE_FAILED, result));
    });
  }

  private void communicateSuccess() {
    androidMainLoopSchedulerInstance.execute(() -> {
      delegate.onPaymentAdministrationSuccess(PaymentAdministrationResult.success(serviceResponse));
    });
  }

  /**
   * If the request is none of the three output kinds, no state follows and no device response is
   * sent.
   */
  private void deviceRequestReceived() {
      if (deviceRequest.isDisplayOut()) {
        moveTo(ReconciliationState.DISPLAY_OUTPUT);
      }
      else if (deviceRequest.isPrinterOut()) {
        moveTo(ReconciliationState.PRINTER_OUT);
      }
      else if (deviceRequest.isPrinterReceiptOutput()) {
        moveTo(ReconciliationState.PRINTER_RECEIPT_OUT);
      }
  }

  private void finalising() {
    opiService.disconnect();
    opiService.removeDelegate(this);
  }

  /**
   * Classifies the raw XML in response: a service response ends the exchange, a device request
   * needs an answer, and anything else becomes an error.
   */
  private void handleMessagereceived() {
    if (isServiceResponse(response)) {
      serviceResponse = fromXml(response, ServiceResponse.class);
      moveTo(ReconciliationState.SERVICE_RESPONSE_RECEIVED);
    }
    else if (isDeviceRequest(response)) {
      deviceRequest = fromXml(response, DeviceRequest.class);
      moveTo(ReconciliationState.DEVICE_REQUEST_RECEIVED);
    }
    else{
      error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
      moveTo(ReconciliationState.COMMUNICATE_ERROR_STATE);
    }
  }

  private void printerOut() {
    List<String> lines = deviceRequest.output().textLines();
    if (lines != null && !lines.isEmpty()) {
      // Non-empty lines replace any earlier merchant receipt rather than appending, so two printer
      // requests of 5 and then 3 lines leave 3.
      merchantReceipt = lines;
    }
    moveTo(ReconciliationState.SEND_DEVICE_RESPONSE);
  }

  private void printerReceiptOut() {
    List<String> lines = deviceRequest.output().textLines();
    if (lines != null && !lines.isEmpty()) {
      // Same replacement rule as printerOut, applied to the customer receipt.
      customerReceipt = lines;
    }
    moveTo(ReconciliationState.SEND_DEVICE_RESPONSE);
  }

  private void requestReconciliation() {
    // Blocks inside send until the first reply, so the rest of the exchange runs from within this
    // call.
    send(toXml(ServiceRequest.reconciliation(workstationId, SocketMode.SINGLE, withClosure)));
  }

  private void sendDeviceResponse() {
    // Answers the pending device request, and waits in send for the terminal's next message.
    send(toXml(DeviceResponse.from(deviceRequest, null, false, workstationId)));
  }

  private void serviceResponseReceived() {
    if (!merchantReceipt.isEmpty()) {
      PaymentReceipt receipt = PaymentReceipt.builder()
          .plainTextLines(merchantReceipt)
          .build();
      androidMainLoopSchedulerInstance.execute(()->delegate.printMerchantReceiptAndSignature(receipt));
    }
    if (!customerReceipt.isEmpty()) {
      PaymentReceipt receipt = PaymentReceipt.builder()
          .plainTextLines(customerReceipt)
          .build();
      androidMainLoopSchedulerInstance.execute(()->delegate.printCustomerReceiptAndSignature(receipt));
    }
    ElkLogger.instance().log(LogRequest.builder().terminal_action_type(withClosure ? "period closing" : "transaction overview")
        .protocol(terminal.terminalType()
            .toString())
        .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
        .terminal_action_status(LogStatus.COMPLETED)
        .type(LogType.TERMINAL_ACTION)
        .build());
    // COMMUNICATE_SUCCESS and COMMUNICATE_FAILURE only post a callback and return, so FINALISING
    // runs straight after on this thread.
    moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? ReconciliationState.COMMUNICATE_SUCCESS : ReconciliationState.COMMUNICATE_FAILURE);
    moveTo(ReconciliationState.FINALISING);
  }

  @Override
  public void connected() {
    moveTo(ReconciliationState.REQUEST_RECONCILIATION);
  }

  @Override
  public void connectionFailed() {
    error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
    moveTo(ReconciliationState.COMMUNICATE_ERROR_STATE);
  }

  @Override
  public void connectionLost() {
    // A timeout has already set the error and released the latch, so returning here keeps
    // RESPONSE_TIMEOUT as the reported error and avoids a second countdown.
    if (MAPIError.RESPONSE_TIMEOUT.equals(error)) {
      return;
    }
    error = MAPIError.TERMINAL_CONNECTION_LOST;
    latchCountdown();
  }

  @Override
  public void received(String response) {
    // Stored before the countdown, so send can read it as soon as await returns.
    this.response = response;
    latchCountdown();
  }

  public void reconciliate(TerminalDelegate delegate) {
    MPALogging.log("Reconciliation started");
    this.delegate = delegate;
    this.opiService.addDelegate(this);
    moveTo(ReconciliationState.CONNECT_TO_TERMINAL);
  }

  @Override
  protected void runState() {
    switch (state) {
      case CONNECT_TO_TERMINAL:
        connectToTerminal();
        break;
      case REQUEST_RECONCILIATION:
        requestReconciliation();
        break;
      case COMMUNICATE_ERROR_STATE:
        communicateErrorState();
        break;
      case DISPLAY_OUTPUT:
        displayOutput();
        break;
      case PRINTER_OUT:
        printerOut();
        break;
      case PRINTER_RECEIPT_OUT:
        printerReceiptOut();
        break;
      case DEVICE_REQUEST_RECEIVED:
        deviceRequestReceived();
        break;
      case SEND_DEVICE_RESPONSE:
        sendDeviceResponse();
        break;
      case SERVICE_RESPONSE_RECEIVED:
        serviceResponseReceived();
        break;
      case COMMUNICATE_SUCCESS:
        communicateSuccess();
        break;
      case COMMUNICATE_FAILURE:
        communicateFailure();
        break;
      case FINALISING:
        finalising();
        break;
    }
  }

  // Sends the message and blocks until the terminal's reply has been received.
  protected void send(String message) {
    // A fresh latch for each message: a count of one means whichever of received, t2Timeout or
    // connectionLost fires first releases the wait.
    latch = new CountDownLatch(1);
    opiService.sendToTerminal(message);
    try {
      latch.await();
    } catch (InterruptedException e) {
      MPALogging.log("Unable to await on CountDownLatch " + e);
      error = MAPIError.TERMINAL_CONNECTION_LOST;
      moveTo(ReconciliationState.COMMUNICATE_ERROR_STATE);
      return;
    }
    // A null error means the latch was released by received, so there is a message to parse.
    if (error == null) {
      handleMessagereceived();
    }
    else {
      moveTo(ReconciliationState.COMMUNICATE_ERROR_STATE);
    }
  }

  @Override
  public void t2Timeout() {
    // Setting the error before the countdown makes send take the error path once it wakes.
    error = MAPIError.RESPONSE_TIMEOUT;
    latchCountdown();
  }

  enum ReconciliationState {
    CONNECT_TO_TERMINAL,
    REQUEST_RECONCILIATION,
    SERVICE_RESPONSE_RECEIVED,
    COMMUNICATE_ERROR_STATE,
    SEND_DEVICE_RESPONSE,
    DEVICE_REQUEST_RECEIVED,
    DISPLAY_OUTPUT,
    PRINTER_OUT,
    PRINTER_RECEIPT_OUT,
    COMMUNICATE_FAILURE,
    COMMUNICATE_SUCCESS,
    FINALISING
  }
}
