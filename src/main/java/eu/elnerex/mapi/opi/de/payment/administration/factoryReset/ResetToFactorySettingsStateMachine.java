/*
 * Runs a terminal reset-to-factory-settings exchange as a chain of states, each moveTo running the
 * next step synchronously. After connecting, it sends the service request and blocks in
 * sendToTerminal on a one-count latch until received, t2Timeout or connectionLost wakes it; the
 * reply then picks the next state. Device requests that ask for input go to the delegate together
 * with a ResetToFactorySettingsInputCallback. That callback writes the answer back through the
 * static setters and resumes the machine at SEND_DEVICE_RESPONSE. The success, failure and error
 * states each end in FINALISING.
 */
package eu.elnerex.mapi.opi.de.payment.administration.factoryReset;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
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
import eu.elnerex.mapi.opi.de.payment.CardServiceRequest;
import eu.elnerex.mapi.opi.de.payment.DeviceRequest;
import eu.elnerex.mapi.opi.de.payment.DeviceResponse;
import eu.elnerex.mapi.opi.de.payment.ServiceRequest;
import eu.elnerex.mapi.opi.de.payment.ServiceResponse;
import eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationStateMachine;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class ResetToFactorySettingsStateMachine extends PaymentAdministrationStateMachine<ResetToFactorySettingsStateMachine.ResetToFactorySettingsState, TerminalDelegate, Void, Void> implements Channel0Client.Delegate {

    private CardServiceRequest request;
    /**
     * Set by the callback's abort and reset to false at each new input prompt; sent in the next
     * device response.
     */
    private boolean abort;
    /**
     * Command echoed in the device response; written by the callback and cleared once a response
     * is built.
     */
    private String command;

    /**
     * Text the delegate entered; null until the callback supplies it, and cleared after each
     * device response.
     */
    private String input;
    /**
     * Parsed reply, set in handleMessageReceived and read by the logging, success and failure
     * steps.
     */
    private ServiceResponse serviceResponse;

    /**
     * Adds INPUT_COMMAND to the reset states; it is entered when a device request asks for input.
     */
    enum ResetToFactorySettingsState {
        CONNECT_TO_TERMINAL,
        REQUEST_FACTORY_RESET,
        SEND_DEVICE_RESPONSE,
        COMMUNICATE_ERROR_STATE,
        SERVICE_RESPONSE_RECEIVED,
        DEVICE_REQUEST_RECEIVED,
        FINALISING,
        COMMUNICATE_FAILURE_STATE,
        DISPLAY_OUT, INPUT_COMMAND, COMMUNICATE_SUCCESS_STATE;
    }

    public ResetToFactorySettingsStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
    }

    @Override
    public void connected() {
        this.moveTo(ResetToFactorySettingsState.REQUEST_FACTORY_RESET);
    }

    @Override
    public void connectionFailed() {
        this.error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        this.moveTo(ResetToFactorySettingsState.COMMUNICATE_ERROR_STATE);
    }

    @Override
    public void connectionLost() {
        // A drop after a timeout is not reported again, because RESPONSE_TIMEOUT is left in place.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(this.error)) {
            this.error = MAPIError.TERMINAL_CONNECTION_LOST;
            this.communicateError();
        }
    }

    @Override
    public void received(String response) {
        this.response = response;
        latchCountdown();
    }

    @Override
    public void t2Timeout() {
        this.error = MAPIError.RESPONSE_TIMEOUT;
        // Routed through communicateError, so that while a request is waiting, the sending thread
        // rather than this callback performs the error transition.
        this.communicateError();
    }

    private void communicateError() {
        // While a request awaits its reply, the waiting thread moves to the error state after waking.
        if (this.latch != null && this.latch.getCount() > 0) {
            latchCountdown();
        } else {
            // No request is waiting, for example before the first send when latch is still null,
            // so this callback moves to the error state itself.
            this.moveTo(ResetToFactorySettingsState.COMMUNICATE_ERROR_STATE);
        }
    }

    @Override
    protected void moveTo(ResetToFactorySettingsState nextState) {
        // Runs the new state at once, so transitions nest inside the previous call on the same
        // thread.
        this.state = nextState;
        this.runState();
    }

    public void factoryReset(TerminalDelegate delegate) {
        MPALogging.log("FactoryReset started");
        this.delegate = delegate;
        // Set before any state runs, so the inherited sendDeviceResponse field already holds this
        // machine's constant.
        this.sendDeviceResponse = ResetToFactorySettingsState.SEND_DEVICE_RESPONSE;
        // Registered before connecting; finalising removes the same registration.
        opiService.addDelegate(this);
        this.moveTo(ResetToFactorySettingsState.CONNECT_TO_TERMINAL);
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        // Each case returns except FINALISING, the last; INPUT_COMMAND may end the chain until the
        // delegate answers through its callback.
        switch (state) {
            case CONNECT_TO_TERMINAL:
                connectToTerminal();
                return;
            case REQUEST_FACTORY_RESET:
                requestResetToFactorySettings();
                return;
            case SERVICE_RESPONSE_RECEIVED:
                serviceResponseReceived();
                return;
            case COMMUNICATE_SUCCESS_STATE: {
                communicateSuccessState();
                return;
            }
            case SEND_DEVICE_RESPONSE:
                sendDeviceResponse();
                return;
            case DISPLAY_OUT:
                displayOutput();
                return;
            case COMMUNICATE_FAILURE_STATE: {
                communicateFailureState();
                return;
            }
            case COMMUNICATE_ERROR_STATE: {
                communicateErrorState();
                return;
            }
            case DEVICE_REQUEST_RECEIVED:
                deviceRequestReceived();
                return;
            case INPUT_COMMAND:
                inputCommand();
                return;
            case FINALISING:
                finalising();
        }
    }

    protected void sendToTerminal(String request) {
        // A fresh one-count latch per request, created before sending so that a quick reply still
        // finds it.
        this.latch = new CountDownLatch(1);
        opiService.sendToTerminal(request);
        try {
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            this.error = MAPIError.TERMINAL_CONNECTION_LOST;
            this.moveTo(ResetToFactorySettingsState.COMMUNICATE_ERROR_STATE);
            // Returns here so the check below does not enter the error state a second time.
            return;
        }
        if (error == null) {
            handleMessageReceived();
        } else {
            // A callback set error and counted the latch down; this woken thread performs the move
            // to the error state.
            this.moveTo(ResetToFactorySettingsState.COMMUNICATE_ERROR_STATE);
        }
    }

    private void handleMessageReceived() {
        ResetToFactorySettingsState nextState;
        // A ServiceResponse leads to SERVICE_RESPONSE_RECEIVED and a DeviceRequest to
        // DEVICE_REQUEST_RECEIVED; anything else sets RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL.
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
            nextState = ResetToFactorySettingsState.SERVICE_RESPONSE_RECEIVED;
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
            nextState = ResetToFactorySettingsState.DEVICE_REQUEST_RECEIVED;
        } else {
            this.error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
            nextState = ResetToFactorySettingsState.COMMUNICATE_ERROR_STATE;
        }
        this.moveTo(nextState);
    }

    private void requestResetToFactorySettings() {
        // Uses single socket mode and the inherited workstationId.
        sendToTerminal(toXml(ServiceRequest.resetToFactorySettings(workstationId, SocketMode.SINGLE)));
    }

    private void serviceResponseReceived() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("factory reset")
                .protocol(this.terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(this.serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // Only ResultState.SUCCESS counts as success; any other overallResult, including null,
        // leads to the failure state.
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? ResetToFactorySettingsState.COMMUNICATE_SUCCESS_STATE : ResetToFactorySettingsState.COMMUNICATE_FAILURE_STATE);
    }

    private void deviceRequestReceived() {
        // Input is checked before display output, so a request for which both hold is treated as
        // an input prompt.
        if (deviceRequest.isInput()) {
            moveTo(ResetToFactorySettingsState.INPUT_COMMAND);
        } else if (deviceRequest.isDisplayOut()) {
            moveTo(ResetToFactorySettingsState.DISPLAY_OUT);
        } else {
            this.stopMachineWithError(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL);
        }
    }

    private void inputCommand() {
        List<String> outputText = deviceRequest.output().textLines();
        String command = deviceRequest.input().command();
        // Clears answers from any earlier prompt, so a prompt that skips the delegate sends null
        // input with abort false.
        this.input = null;
        this.abort = false;
        // Only ask the delegate for input when there is text to show and a command to answer
        if (outputText != null && !outputText.isEmpty() && command != null && !command.isEmpty()) {
            // The chain stops here: runState returns, and the machine resumes only when the
            // callback's abort or input calls moveTo.
            delegate.inputCommand(
                    outputText,
                    command,
                    deviceRequest.input().length(),
                    new ResetToFactorySettingsInputCallback(this, command)
            );
        } else {
            // For example, an empty text list or a null command skips the delegate and replies at
            // once with no input.
            moveTo(ResetToFactorySettingsState.SEND_DEVICE_RESPONSE);
        }
    }

    private void communicateSuccessState() {
        successCallback(PaymentAdministrationResult.success(this.serviceResponse.overallResult()));
        this.moveTo(ResetToFactorySettingsState.FINALISING);
    }

    private void sendDeviceResponse() {
        // Built from the current request plus whatever the callback stored; input and command are
        // cleared afterwards so a later response does not repeat them, while abort is reset only
        // by the next inputCommand.
        DeviceResponse deviceResponse = DeviceResponse.from(deviceRequest, this.input, this.abort, this.command, this.workstationId);
        this.input = null;
        this.command = null;
        sendToTerminal(this.toXml(deviceResponse));
    }

    private void stopMachineWithError(MAPIError error) {
        this.error = error;
        this.moveTo(ResetToFactorySettingsState.COMMUNICATE_ERROR_STATE);
    }

    private void communicateFailureState() {
        // Delegate calls are posted to the main-loop scheduler, and FINALISING runs on this thread
        // without waiting for them.
        androidMainLoopSchedulerInstance.execute(() -> {
            TerminalDelegate delegate = this.delegate;
            PaymentAdministrationResult error = PaymentAdministrationResult.failure(this.serviceResponse);
            delegate.onPaymentAdministrationError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.REQUEST_TERMINAL_STATUS_FAILED, error));
        });
        this.moveTo(ResetToFactorySettingsState.FINALISING);
    }

    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("factory reset")
                .protocol(this.terminal.terminalType().toString())
                .terminal_action_result(this.error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());
        androidMainLoopSchedulerInstance.execute(() -> {
            // The delegate receives the error twice: once as the bare MAPIError and once wrapped
            // in an Error object.
            delegate.onError(this.error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(this.error));
        });
        this.moveTo(ResetToFactorySettingsState.FINALISING);
    }

    private void finalising() {
        // Disconnects first, then drops the registration added in factoryReset.
        this.opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * These package-level static setters let the input callback write the private answer fields.
     */
    static void setAbort(ResetToFactorySettingsStateMachine machine, boolean abort) {
        machine.abort = abort;
    }

    static void setInput(ResetToFactorySettingsStateMachine machine, String input) {
        machine.input = input;
    }

    static void setCommand(ResetToFactorySettingsStateMachine machine, String command) {
        machine.command = command;
    }
}
