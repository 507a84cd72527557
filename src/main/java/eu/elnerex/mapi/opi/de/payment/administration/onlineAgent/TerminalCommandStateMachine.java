/*
 * Runs a terminal command session in which the terminal may answer the first service request with
 * a series of device requests before sending its final service response. onlineAgent(delegate)
 * connects, connected() sends the ServiceRequest, and send() blocks on a latch until received()
 * stores the reply. handleMessageReceived then parses that reply as a device request or a service
 * response. Each device request asks for input, display or printing and is answered through
 * SEND_DEVICE_RESPONSE, which calls send() again, so each exchange nests inside the previous one.
 * Printed lines collect until the service response hands them to the delegate, before success or
 * failure and FINALIZING.
 */
package eu.elnerex.mapi.opi.de.payment.administration.onlineAgent;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.request.TerminalCommandRequest;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.Agent;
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

public class TerminalCommandStateMachine
        extends PaymentAdministrationStateMachine<TerminalCommandStateMachine.State, TerminalDelegate, Void, Void>
        implements Channel0Client.Delegate {

    enum State {
        CONNECT_TO_TERMINAL,
        COMMUNICATE_ERROR_STATE,
        REQUEST_ONLINE_AGENT,
        INPUT_COMMAND,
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
     * These three fields hold the reply for the next device response. inputCommand resets input
     * and abort, CommandInputCallback fills them in, and sendDeviceResponse clears input and
     * command once the message is built.
     */
    private String input;
    private String command;
    private boolean abort;

    private ServiceResponse serviceResponse;
    /**
     * Lines from every printer-out request are appended, so two requests of 3 and 2 lines give a
     * 5-line merchant receipt.
     */
    private List<String> merchantReceipt = new ArrayList<>();
    /**
     * Each printer-receipt request that carries text replaces this list, so only the last such
     * request's lines are kept.
     */
    private List<String> customerReceipt = new ArrayList<>();

    private TerminalCommandRequest terminalCommandRequest;
    private Agent agent;

    /**
     * These package-level setters let CommandInputCallback write the private reply fields.
     */
    static void setAbort(TerminalCommandStateMachine machine, boolean abort) {
        machine.abort = abort;
    }

    static void setCommand(TerminalCommandStateMachine machine, String command) {
        machine.command = command;
    }

    static void setInput(TerminalCommandStateMachine machine, String input) {
        machine.input = input;
    }

    private void onlineAgent() {
        send(toXml(ServiceRequest.onlineAgent(workstationId, SocketMode.SINGLE, terminalCommandRequest, agent)));
    }

    @Override
    protected void moveTo(State state) {
        this.state = state;
        runState();
    }

    public void onlineAgent(TerminalDelegate delegate) {
        // agent is read before anything else, so a null agent fails here, before any connection is
        // made.
        MPALogging.log(agent.description() + " started");
        this.delegate = delegate;
        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    public TerminalCommandStateMachine(Serializer serializer,
                                OpiService opiService,
                                ExternalTerminal terminal,
                                TerminalCommandRequest terminalCommandRequest,
                                Agent agent) {
        super(serializer, opiService, terminal);
        this.agent = agent;
        this.terminalCommandRequest = terminalCommandRequest;

        sendDeviceResponse = State.SEND_DEVICE_RESPONSE;
    }

    private void communicateFailure() {
        androidMainLoopSchedulerInstance.execute(() -> {
            // The failure wraps the whole service response. No move follows, because
            // serviceResponseReceived moves to FINALIZING after this returns.
            PaymentAdministrationResult result = PaymentAdministrationResult.failure(serviceResponse);
            delegate.onPaymentAdministrationError(result);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.PAYMENT_ADMINISTRATION_ERROR, result));
        });
    }
    private void communicateMPAErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(agent.description()), ' '))
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });
        moveTo(State.FINALIZING);
    }

    private void communicateSuccess() {
        // Only the overall result is passed on. Like communicateFailure, this posts and returns,
        // and the caller moves to FINALIZING.
        androidMainLoopSchedulerInstance.execute(() -> delegate.onPaymentAdministrationSuccess(PaymentAdministrationResult.success(serviceResponse.overallResult())));
    }

    private void deviceRequestReceived() {

        State transitionToState;

        // The checks run in this order, so a request flagged as several kinds is handled as the
        // first match. A request matching none returns with no transition, and no device response
        // is sent.
        if (deviceRequest.isInput()) {
            transitionToState = State.INPUT_COMMAND;
        } else if (deviceRequest.isDisplayOut()) {
            transitionToState = State.DISPLAY_OUTPUT;
        } else if (deviceRequest.isPrinterOut()) {
            transitionToState = State.PRINTER_OUT;
        } else if (deviceRequest.isPrinterReceiptOutput()) {
            transitionToState = State.PRINTER_RECEIPT_OUT;
        } else {
            return;
        }

        moveTo(transitionToState);
    }

    private void finalizing() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    private void handleMessageReceived() {

        State transitionToState;

        // A service response ends the session, a device request continues it, and anything else
        // becomes an error.
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
            transitionToState = State.SERVICE_RESPONSE_RECEIVED;
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
            transitionToState = State.DEVICE_REQUEST_RECEIVED;
        } else {
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
            transitionToState = State.COMMUNICATE_ERROR_STATE;
        }

        moveTo(transitionToState);
    }

    private void inputCommand() {
        List<String> textInLines = deviceRequest.output().textLines();
        String command = deviceRequest.input().command();
        // Clearing input and abort first means the immediate path below sends null input and no
        // abort, rather than values left from an earlier prompt.
        input = null;
        abort = false;

        // The delegate is asked only when there is both prompt text and a command. Otherwise the
        // device response is sent at once.
        if (textInLines != null && !textInLines.isEmpty() && command != null && !command.isEmpty()) {
            // Control returns without sending. The device response goes out only when the delegate
            // calls input() or abort() on the callback, on whatever thread it uses.
            delegate.inputCommand(textInLines, command, deviceRequest.input().length(), new CommandInputCallback(this, command));
        } else {
            moveTo(State.SEND_DEVICE_RESPONSE);
        }
    }

    private void printerOut() {
        List<String> text = deviceRequest.output().textLines();
        if (text != null && !text.isEmpty()) {
            merchantReceipt.addAll(text);
        }
        moveTo(State.SEND_DEVICE_RESPONSE);
    }

    private void printerReceiptOut() {
        List<String> text = deviceRequest.output().textLines();
        if (text != null && !text.isEmpty()) {
            customerReceipt = text;
        }

        moveTo(State.SEND_DEVICE_RESPONSE);
    }

    private void sendDeviceResponse() {
        // Input and command are cleared after the message is built, so a later device response
        // does not repeat them. Abort is reset only by inputCommand.
        String request = toXml(DeviceResponse.from(deviceRequest, input, abort, command, workstationId));
        input = null;
        command = null;
        // send() blocks until the terminal answers, and that answer is dispatched from inside this
        // call.
        send(request);
    }

    private void serviceResponseReceived() {
        if (!merchantReceipt.isEmpty()) {
            PaymentReceipt printData = PaymentReceipt.builder()
                    .plainTextLines(merchantReceipt)
                    .build();
            // Receipts are posted to the delegate before the result is reported, each one through
            // the main-loop scheduler.
            androidMainLoopSchedulerInstance.execute(() -> delegate.printMerchantReceiptAndSignature(printData));
        }

        if (!customerReceipt.isEmpty()) {
            PaymentReceipt printData = PaymentReceipt.builder()
            .plainTextLines(customerReceipt)
                    .build();
            androidMainLoopSchedulerInstance.execute(() -> delegate.printCustomerReceiptAndSignature(printData));
        }

        ServiceResponse response = serviceResponse;
        if (response != null && response.configData() != null) {
            androidMainLoopSchedulerInstance.execute(()-> delegate.configData(serviceResponse.configData()));
        }

        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(agent.description()), ' '))
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // This move only posts the outcome, so the explicit move to FINALIZING below is what
        // disconnects. Any result other than SUCCESS, including null, is reported as failure.
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult())
                ? State.COMMUNICATE_SUCCESS
                : State.COMMUNICATE_FAILURE);

        moveTo(State.FINALIZING);
    }

    @Override
    public void connected() {
        moveTo(State.REQUEST_ONLINE_AGENT);
    }

    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    @Override
    public void connectionLost() {
        // A loss after a timeout is ignored. Otherwise error is set before the release and no move
        // is made here, because the blocked send() sees the error and runs the error state itself.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            latchCountdown();
        }
    }

    @Override
    public void received(String data) {
        response = data;
        // The reply is only stored here, and parsing happens on the thread blocked in send().
        latch.countDown();
    }

    @Override
    protected void runState() {
        switch (state) {
            case CONNECT_TO_TERMINAL -> connectToTerminal();
            case REQUEST_ONLINE_AGENT -> onlineAgent();
            case DEVICE_REQUEST_RECEIVED -> deviceRequestReceived();
            case DISPLAY_OUTPUT -> displayOutput();
            case SEND_DEVICE_RESPONSE -> sendDeviceResponse();
            case PRINTER_OUT -> printerOut();
            case PRINTER_RECEIPT_OUT -> printerReceiptOut();
            case SERVICE_RESPONSE_RECEIVED -> serviceResponseReceived();
            case COMMUNICATE_SUCCESS -> communicateSuccess();
            case COMMUNICATE_FAILURE -> communicateFailure();
            case INPUT_COMMAND -> inputCommand();
            case FINALIZING -> finalizing();
            case COMMUNICATE_ERROR_STATE -> communicateMPAErrorState();
        }
    }

    protected void send(String request) {
        // Block until received() counts the latch down
        latch = new CountDownLatch(1);
        opiService.sendToTerminal(request);
        try {
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }

        // Any error set before the release, such as a timeout or a lost connection, reaches the
        // error state here, because those callbacks only count down the latch while a send is
        // waiting.
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        // When a send() is waiting, only the latch is released and send() runs the error state.
        // When none is waiting, for example while the delegate holds an input prompt, the error
        // state runs here directly.
        if (latch != null && latch.getCount() > 0) {
            latch.countDown();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }
}
