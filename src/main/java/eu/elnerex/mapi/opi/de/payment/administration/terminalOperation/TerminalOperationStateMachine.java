/*
 * Runs one terminal operation or terminal administration operation over the OPI connection as a
 * state machine whose steps run synchronously on the calling thread. terminalOperation(delegate)
 * registers for connection callbacks and connects, connected() sends the service request, and
 * send() then blocks until received(), t2Timeout() or connectionLost() releases its latch. Device
 * requests from the terminal are answered one at a time, with printer lines gathered into merchant
 * and customer receipts, and each answer blocks again for the next message. The final service
 * response delivers receipts, config data and success or failure; the error state and the
 * service-response path both end in FINALIZING, which disconnects and unregisters.
 */
package eu.elnerex.mapi.opi.de.payment.administration.terminalOperation;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.request.TerminalAdministrationOperationType;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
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

import org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class TerminalOperationStateMachine extends PaymentAdministrationStateMachine<TerminalOperationStateMachine.State, TerminalDelegate, Void, Void> implements Channel0Client.Delegate {
    /**
     * Set just before SERVICE_RESPONSE_RECEIVED; the success and failure callbacks read it later
     * on the scheduler.
     */
    private ServiceResponse serviceResponse;
    /**
     * Grows across PrinterOut requests: two requests with 3 and 2 lines leave 5 lines here.
     */
    private List<String> merchantReceipt = new ArrayList<>();
    /**
     * Replaced, not appended, by each receipt output that has lines, so only the last one reaches
     * the delegate.
     */
    private List<String> customerReceipt = new ArrayList<>();
    /**
     * Exactly one of this field and the next is set, depending on which constructor was used.
     */
    private RequestType requestType;
    private TerminalAdministrationOperationType terminalAdministrationOperationType;

    public TerminalOperationStateMachine(final Serializer serializer,
                                         final OpiService opiService,
                                         final ExternalTerminal externalTerminal,
                                         final RequestType requestType) {
        super(serializer, opiService, externalTerminal);
        this.requestType = requestType;
        // Records, in an inherited field, which of this enum's states sends the device reply.
        this.sendDeviceResponse = State.SEND_DEVICE_RESPONSE;

    }

    /**
     * requestType is checked first, so the administration request is only built when no request
     * type was given; send() blocks here until the first reply.
     */
    private void terminalOperation() {
        send(toXml(requestType != null ? ServiceRequest.terminalOperation(workstationId, SocketMode.SINGLE, requestType)
                : ServiceRequest.terminalAdministrationOperation(workstationId, SocketMode.SINGLE, terminalAdministrationOperationType)));
    }

    /**
     * Runs the new state immediately, so transitions nest on the stack; after a nested call
     * returns, the caller can move again and overwrite state, as serviceResponseReceived does.
     */
    @Override
    protected void moveTo(State state) {
        this.state = state;
        runState();
    }

    /**
     * One state per handler in runState; the communicate states only post callbacks, and the
     * caller decides when to finalize.
     */
    enum State {
        CONNECT_TO_TERMINAL,
        COMMUNICATE_ERROR_STATE,
        REQUEST_TERMINAL_OPERATION, DEVICE_REQUEST_RECEIVED, DISPLAY_OUTPUT, PRINTER_OUT, PRINTER_RECEIPT_OUT, SERVICE_RESPONSE_RECEIVED, COMMUNICATE_SUCCESS, COMMUNICATE_FAILURE, SEND_DEVICE_RESPONSE, FINALIZING
    }

    public TerminalOperationStateMachine(final Serializer serializer,
                                         final OpiService opiService,
                                         final ExternalTerminal externalTerminal,
                                         TerminalAdministrationOperationType terminalAdministrationOperationType) {
        super(serializer, opiService, externalTerminal);
        this.terminalAdministrationOperationType = terminalAdministrationOperationType;
        this.sendDeviceResponse = State.SEND_DEVICE_RESPONSE;

    }

    /**
     * Needs requestType or terminalAdministrationOperationType to be non-null, or the log line
     * throws. The delegate is stored before registering and connecting so that early callbacks can
     * reach it.
     */
    public void terminalOperation(final TerminalDelegate delegate) {
        MPALogging.log((requestType != null ? requestType.toString() : terminalAdministrationOperationType.description()) + " started");
        this.delegate = delegate;
        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    /**
     * The same failure result is reported twice: as an administration error and wrapped in a
     * generic Error with INITIALISATION_ERROR. It does not finalize; serviceResponseReceived does
     * that next.
     */
    private void communicateFailure() {
        androidMainLoopSchedulerInstance.execute(() -> {
            final var result = PaymentAdministrationResult.failure(serviceResponse);
            delegate.onPaymentAdministrationError(result);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.INITIALISATION_ERROR, result));
        });
    }

    /**
     * Logs the error under whichever operation type is set, with its camel-case name split into
     * words, before reporting it.
     */
    private void communicateMPAErrorState() {
        if(requestType == null){
            ElkLogger.instance().log(LogRequest.builder()
                    .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(terminalAdministrationOperationType.description()), ' '))
                    .protocol(terminal.terminalType().toString())
                    .terminal_action_result(error.description())
                    .terminal_action_status(LogStatus.COMPLETED)
                    .type(LogType.TERMINAL_ACTION)
                    .build());
        }else if(terminalAdministrationOperationType == null){
            ElkLogger.instance().log(LogRequest.builder()
                    .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(requestType.value()), ' '))
                    .protocol(terminal.terminalType().toString())
                    .terminal_action_result(error.description())
                    .terminal_action_status(LogStatus.COMPLETED)
                    .type(LogType.TERMINAL_ACTION)
                    .build());
        }
        // Both onError overloads are called, once with the raw error and once wrapped.
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });
        // Finalizing runs now, before the posted callbacks have necessarily executed.
        moveTo(State.FINALIZING);
    }

    /**
     * Reports only the overall result; receipts and config data were posted earlier by
     * serviceResponseReceived.
     */
    private void communicateSuccess() {
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onPaymentAdministrationSuccess(PaymentAdministrationResult.success(serviceResponse.overallResult()));
        });
    }

    /**
     * Checked in this order, so a request flagged for display is never treated as printer output.
     * A device request of any other kind changes no state and sends no reply.
     */
    private void deviceRequestReceived() {
        if (deviceRequest.isDisplayOut()) {
            moveTo(State.DISPLAY_OUTPUT);
        } else if (deviceRequest.isPrinterOut()) {
            moveTo(State.PRINTER_OUT);
        } else if (deviceRequest.isPrinterReceiptOutput()) {
            moveTo(State.PRINTER_RECEIPT_OUT);
        }
    }

    /**
     * Unregisters after disconnecting, since the disconnect itself may still report to this
     * delegate.
     */
    private void finalizing() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * Classifies the stored response; anything that is neither a service response nor a device
     * request becomes an error and ends the operation.
     */
    private void handleMessageReceived() {
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
            moveTo(State.SERVICE_RESPONSE_RECEIVED);
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
            moveTo(State.DEVICE_REQUEST_RECEIVED);
        } else {
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    private void printerOut() {
        final List<String> textLines = deviceRequest.output().textLines();
        if (textLines != null && !textLines.isEmpty()) merchantReceipt.addAll(textLines);
        moveTo(State.SEND_DEVICE_RESPONSE);
    }

    private void printerReceiptOut() {
        final List<String> textLines = deviceRequest.output().textLines();
        if (textLines != null && !textLines.isEmpty()) customerReceipt = textLines;
        moveTo(State.SEND_DEVICE_RESPONSE);
    }

    private void sendDeviceResponse() {
        // Goes through send(), so this blocks until the terminal's next message, which continues
        // the loop.
        send(toXml(DeviceResponse.from(deviceRequest, null, false, workstationId)));
    }

    /**
     * Receipts and config data are posted before the result, so the delegate has them when success
     * or failure arrives.
     */
    private void serviceResponseReceived() {
        if (!merchantReceipt.isEmpty()) {
            final PaymentReceipt receipt = PaymentReceipt.builder().plainTextLines(merchantReceipt).build();
            androidMainLoopSchedulerInstance.execute(() -> delegate.printMerchantReceiptAndSignature(receipt));
        }
        if (!customerReceipt.isEmpty()) {
            final PaymentReceipt receipt = PaymentReceipt.builder().plainTextLines(customerReceipt).build();
            androidMainLoopSchedulerInstance.execute(() -> delegate.printCustomerReceiptAndSignature(receipt));
        }
        if (serviceResponse != null && serviceResponse.configData() != null)
            androidMainLoopSchedulerInstance.execute(() -> delegate.configData(serviceResponse.configData()));
        // The action name is split on camel case and joined with spaces, so a value such as
        // "PrintReceipt" is logged as "Print Receipt".
        if(requestType == null){
            ElkLogger.instance().log(LogRequest.builder()
                    .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(terminalAdministrationOperationType.description()), ' '))
                    .protocol(terminal.terminalType().toString())
                    .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                    .terminal_action_status(LogStatus.COMPLETED)
                    .type(LogType.TERMINAL_ACTION)
                    .build());
        }else if(terminalAdministrationOperationType == null){
            ElkLogger.instance().log(LogRequest.builder()
                    .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(requestType.value()), ' '))
                    .protocol(terminal.terminalType().toString())
                    .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                    .terminal_action_status(LogStatus.COMPLETED)
                    .type(LogType.TERMINAL_ACTION)
                    .build());
        }
        // Any overall result other than SUCCESS, including null, is reported as a failure.
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? State.COMMUNICATE_SUCCESS : State.COMMUNICATE_FAILURE);
        // Reached after the communicate state returns, so disconnecting always follows a service
        // response.
        moveTo(State.FINALIZING);
    }

    @Override
    public void connected() {
        // The first step driven by a connection callback; everything after it runs nested inside
        // this call.
        moveTo(State.REQUEST_TERMINAL_OPERATION);
    }

    @Override
    public void connectionFailed() {
        // No latch is waiting yet at connect time, so none is counted down here.
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    @Override
    public void connectionLost() {
        // After a timeout the error is already reported and the latch released, so a later
        // connection loss is ignored instead of being reported a second time.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            // The error is reported and finalized first; releasing the latch afterwards lets
            // send() return without parsing, because error is now set.
            latchCountdown();
        }
    }

    @Override
    public void received(String response) {
        // Only stores the message; parsing happens on the thread blocked in send() once the latch
        // is released.
        this.response = response;
        latchCountdown();
    }

    @Override
    protected void runState() {
        // Maps each of the twelve states to its handler; there is no default branch.
        switch (state) {
            case FINALIZING -> finalizing();
            case COMMUNICATE_SUCCESS -> communicateSuccess();
            case COMMUNICATE_ERROR_STATE -> communicateMPAErrorState();
            case COMMUNICATE_FAILURE -> communicateFailure();
            case CONNECT_TO_TERMINAL -> connectToTerminal();
            case REQUEST_TERMINAL_OPERATION -> terminalOperation();
            case DEVICE_REQUEST_RECEIVED -> deviceRequestReceived();
            case DISPLAY_OUTPUT -> displayOutput();
            case PRINTER_OUT -> printerOut();
            case PRINTER_RECEIPT_OUT -> printerReceiptOut();
            case SERVICE_RESPONSE_RECEIVED -> serviceResponseReceived();
            case SEND_DEVICE_RESPONSE -> sendDeviceResponse();
        }
    }

    // Sends the request and blocks until the terminal answers (see received).
    protected void send(String request) {
        // The latch is set before the request goes out, and the caller's thread stays blocked here
        // until received(), t2Timeout() or connectionLost() counts it down. Every state step after
        // this runs nested inside this call.
        final CountDownLatch latch = this.latch = new CountDownLatch(1);
        opiService.sendToTerminal(request);
        try {
            latch.await();
        } catch (InterruptedException ex) {
            MPALogging.log("Unable to await on CountDownLatch " + ex);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }
        // If an error was recorded while waiting, it wins over the stored response, and the
        // response is never parsed. The handler that recorded it has already reported it.
        if (error == null) handleMessageReceived();
    }

    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        moveTo(State.COMMUNICATE_ERROR_STATE);
        latchCountdown();
    }
}
