/*
 * Runs a terminal initialisation over the OPI connection as a state machine that works on the
 * calling thread. initialize registers the machine as a service delegate and connects. connected
 * sends the initialisation request, and each reply is parsed as either a device request or the
 * final service response. A device request is answered after any printer output is collected, and
 * the final service response ends the exchange. Results, receipts and errors reach the delegate
 * through the main loop scheduler, and the success, failure and error paths all end in FINALIZING,
 * which disconnects and unregisters.
 */
package eu.elnerex.mapi.opi.de.payment.administration.initialisation;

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

public class InitialisationStateMachine
    extends PaymentAdministrationStateMachine<InitialisationStateMachine.InitialisationState, TerminalDelegate, Void, Void>
    implements Channel0Client.Delegate {
  /**
   * Steps of the exchange; runState maps each constant to one handler, and DEVICE_REQUEST_RECEIVED
   * branches to the display or printer states before SEND_DEVICE_RESPONSE replies.
   */
  enum InitialisationState {
    CONNECT_TO_TERMINAL,
    COMMUNICATE_ERROR_STATE,
    REQUEST_INITIALISATION,
    DEVICE_REQUEST_RECEIVED,
    DISPLAY_OUTPUT,
    PRINTER_OUT,
    PRINTER_RECEIPT_OUT,
    SERVICE_RESPONSE_RECEIVED,
    COMMUNICATE_SUCCESS,
    COMMUNICATE_FAILURE,
    SEND_DEVICE_RESPONSE,
    FINALIZING
  }

  /**
   * Final reply from the terminal, set in handleMessageReceived and read later by tasks posted to
   * the main loop.
   */
  private ServiceResponse serviceResponse;
  /**
   * Lines from every printer-out request are appended, so two requests of 3 and 2 lines give a
   * 5-line merchant receipt.
   */
  private List<String> merchantReceipt = new ArrayList<>();
  /**
   * Replaced rather than appended by each receipt-output request that carries text, so only the
   * latest receipt's lines remain.
   */
  private List<String> customerReceipt = new ArrayList<>();

  @Override
  protected void moveTo(InitialisationState newState) {
    // The state is set before runState so the switch dispatches on the new value; the next state
    // then runs inside this call, not later.
    state = newState;
    runState();
  }

  public InitialisationStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
    super(serializer, opiService, terminal);
    // The superclass field is typed by the state parameter, so this machine supplies its own
    // constant for it.
    sendDeviceResponse = InitialisationState.SEND_DEVICE_RESPONSE;
  }


  private void communicateFailure() {
    androidMainLoopSchedulerInstance.execute(
        () -> {
          // Built inside the posted task, so it reads serviceResponse when the main loop runs the
          // task.
          PaymentAdministrationResult result = PaymentAdministrationResult.failure(serviceResponse);
          this.delegate.onPaymentAdministrationError(result);
          this.delegate.onError(new Error(MAPIError.INITIALISATION_ERROR, result));
        });
  }

  private void communicateMPAErrorState() {
    // The error outcome is logged as a completed initialisation, with the error description as its
    // result.
    ElkLogger.instance()
        .log(LogRequest.builder()
            .terminal_action_type("initialisation")
            .protocol(terminal.terminalType().toString())
            .terminal_action_result(error.description())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION).build());
    androidMainLoopSchedulerInstance.execute(
        () -> {
          this.delegate.onError(error);
          this.delegate.onError(new Error(error));
        });
    // Cleanup runs directly after posting, without waiting for the delegate calls to run.
    moveTo(InitialisationState.FINALIZING);
  }

  private void communicateSuccess() {
    androidMainLoopSchedulerInstance.execute(
        () -> {
          PaymentAdministrationResult result = PaymentAdministrationResult.success(serviceResponse.overallResult());
          this.delegate.onPaymentAdministrationSuccess(result);
        });
  }

  private void deviceRequestReceived() {
    // Only the first matching kind is handled; a request of none of the three kinds leads to no
    // move.
    if (deviceRequest.isDisplayOut()) {
      moveTo(InitialisationState.DISPLAY_OUTPUT);
    } else if (deviceRequest.isPrinterOut()) {
      moveTo(InitialisationState.PRINTER_OUT);
    } else if (deviceRequest.isPrinterReceiptOutput()) {
      moveTo(InitialisationState.PRINTER_RECEIPT_OUT);
    }
  }

  private void finalizing() {
    this.opiService.disconnect();
    this.opiService.removeDelegate(this);
  }

  private void handleMessageReceived() {
    if (isServiceResponse(response)) {
      // The response field holds the last message stored by received.
      serviceResponse = fromXml(response, ServiceResponse.class);
      moveTo(InitialisationState.SERVICE_RESPONSE_RECEIVED);
    } else if (isDeviceRequest(response)) {
      deviceRequest = fromXml(response, DeviceRequest.class);
      moveTo(InitialisationState.DEVICE_REQUEST_RECEIVED);
    } else {
      // A message that is neither kind ends the exchange through the error state rather than being
      // skipped.
      error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
      moveTo(InitialisationState.COMMUNICATE_ERROR_STATE);
    }
  }

  private void printerOut() {
    List<String> textLines = deviceRequest.output().textLines();
    // Null or empty output adds nothing, but a device response is still sent.
    if (textLines != null && !textLines.isEmpty()) {
      this.merchantReceipt.addAll(textLines);
    }
    moveTo(InitialisationState.SEND_DEVICE_RESPONSE);
  }

  private void printerReceiptOut() {
    List<String> textLines = deviceRequest.output().textLines();
    if (textLines != null && !textLines.isEmpty()) {
      this.customerReceipt = textLines;
    }

    moveTo(InitialisationState.SEND_DEVICE_RESPONSE);
  }

  private void requestInitialisation() {
    ServiceRequest initialisation = ServiceRequest.initialisation(workstationId, SocketMode.SINGLE);
    send(toXml(initialisation));
  }

  private void sendDeviceResponse() {
    // Replies to the stored request; send then blocks again for the terminal's next message, which
    // continues the exchange.
    DeviceResponse deviceResponse = DeviceResponse.from(deviceRequest, null, false, workstationId);
    send(toXml(deviceResponse));
  }

  private void serviceResponseReceived() {
    // Receipts go to the delegate only if some printer output was collected during the exchange.
    if (!this.merchantReceipt.isEmpty()) {
      PaymentReceipt paymentReceipt = PaymentReceipt.builder().plainTextLines(merchantReceipt).build();
      androidMainLoopSchedulerInstance.execute(
          () -> this.delegate.printMerchantReceiptAndSignature(paymentReceipt));
    }

    if (!this.customerReceipt.isEmpty()) {
      PaymentReceipt paymentReceipt = PaymentReceipt.builder().plainTextLines(customerReceipt).build();
      androidMainLoopSchedulerInstance.execute(
          () -> this.delegate.printCustomerReceiptAndSignature(paymentReceipt));
    }

    ElkLogger.instance().log(LogRequest.builder()
        .terminal_action_type("initialisation")
        .protocol(terminal.terminalType().toString())
        .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
        .terminal_action_status(LogStatus.COMPLETED)
        .type(LogType.TERMINAL_ACTION).build());

    // The success and failure states only post the delegate call and return, so FINALIZING then
    // disconnects on this thread; for example, an overall result of SUCCESS posts
    // onPaymentAdministrationSuccess and then disconnects.
    moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ?
        InitialisationState.COMMUNICATE_SUCCESS
        : InitialisationState.COMMUNICATE_FAILURE);
    moveTo(InitialisationState.FINALIZING);
  }


  @Override
  public void connected() {
    moveTo(InitialisationState.REQUEST_INITIALISATION);
  }

  @Override
  public void connectionFailed() {
    error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
    moveTo(InitialisationState.COMMUNICATE_ERROR_STATE);
  }

  @Override
  public void connectionLost() {
    // When a timeout has already released the waiting send, RESPONSE_TIMEOUT stays the reported
    // error instead of being overwritten by the disconnect that follows.
    if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
      error = MAPIError.TERMINAL_CONNECTION_LOST;
      latchCountdown();
    }
  }

  public void initialize(TerminalDelegate delegate) {
    MPALogging.log("Initialisation started");
    this.delegate = delegate;
    // Registered before connecting so that the connected or connectionFailed callback reaches this
    // machine.
    this.opiService.addDelegate(this);
    moveTo(InitialisationState.CONNECT_TO_TERMINAL);
  }

  @Override
  public void received(String response) {
    // Stored before the latch is released so that the thread waiting in send finds the message.
    this.response = response;
    latchCountdown();
  }

  @Override
  protected void runState() {
    switch (state) {
      case CONNECT_TO_TERMINAL:
        connectToTerminal();
        break;
      case REQUEST_INITIALISATION:
        requestInitialisation();
        break;
      case DEVICE_REQUEST_RECEIVED:
        deviceRequestReceived();
        break;
      case DISPLAY_OUTPUT:
        displayOutput();
        break;
      case SEND_DEVICE_RESPONSE:
        sendDeviceResponse();
        break;
      case PRINTER_OUT:
        printerOut();
        break;
      case PRINTER_RECEIPT_OUT:
        printerReceiptOut();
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
      case COMMUNICATE_ERROR_STATE:
        communicateMPAErrorState();
        break;
      case FINALIZING:
        finalizing();
        break;
      default:
        break;
    }
  }

  /**
   * Blocks the calling thread until received(), t2Timeout() or connectionLost() calls
   * latchCountdown, then handles the reply or the error. Because moveTo runs each state at once on
   * the same thread, the whole exchange chains through nested calls from here.
   */
  protected void send(String request) {
    // A new latch is made for each request, and the local copy makes await use this request's
    // latch.
    CountDownLatch latch = this.latch = new CountDownLatch(1);
    this.opiService.sendToTerminal(request);

    try {
      latch.await();
    } catch (InterruptedException e) {
      MPALogging.log("Unable to await on CountDownLatch " + e);
      error = MAPIError.TERMINAL_CONNECTION_LOST;
      moveTo(InitialisationState.COMMUNICATE_ERROR_STATE);
      // Sets the interrupt flag again after the error path has run.
      Thread.currentThread().interrupt();
      return;
    }

    // Within a send, a non-null error means a timeout or lost connection released the latch;
    // otherwise received stored a message.
    if (error == null) {
      handleMessageReceived();
    } else {
      moveTo(InitialisationState.COMMUNICATE_ERROR_STATE);
    }
  }

  @Override
  public void t2Timeout() {
    // Overwrites any earlier error and releases the waiting send, which then moves to the error
    // state.
    error = MAPIError.RESPONSE_TIMEOUT;
    latchCountdown();
  }
}
