/*
 * Drives a terminal factory reset as a chain of states. factoryReset registers the machine with
 * the OPI service and starts at CONNECT_TO_TERMINAL. Each moveTo stores the state and runs it at
 * once, so the steps follow each other inside nested calls on one thread. Requests go out through
 * sendToTerminal, which blocks on a one-count latch until received, t2Timeout or connectionLost
 * counts it down; the stored response or error then picks the next state. The success, failure and
 * error states each end in FINALISING, which disconnects and removes the registration.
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

import java.util.concurrent.CountDownLatch;

@Deprecated
public class FactoryResetStateMachine extends PaymentAdministrationStateMachine<FactoryResetStateMachine.FactoryResetState, TerminalDelegate, Void, Void> implements Channel0Client.Delegate {

    private CardServiceRequest request;
    /**
     * Parsed reply from the terminal, set in handleMessageReceived and read by the logging,
     * success and failure steps.
     */
    private ServiceResponse serviceResponse;

    /**
     * REQUEST_FACTORY_RESET is entered only from connected(), and the three COMMUNICATE_ states
     * all move on to FINALISING.
     */
    enum FactoryResetState {
        CONNECT_TO_TERMINAL,
        REQUEST_FACTORY_RESET,
        SEND_DEVICE_RESPONSE,
        COMMUNICATE_ERROR_STATE,
        SERVICE_RESPONSE_RECEIVED,
        DEVICE_REQUEST_RECEIVED,
        FINALISING,
        COMMUNICATE_FAILURE_STATE,
        DISPLAY_OUT, COMMUNICATE_SUCCESS_STATE;
    }

    public FactoryResetStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
    }

    @Override
    public void connected() {
        // The reset request is sent from inside this callback, so the thread reporting the
        // connection then blocks in sendToTerminal until the reply arrives.
        this.moveTo(FactoryResetState.REQUEST_FACTORY_RESET);
    }

    @Override
    public void connectionFailed() {
        // The error is set before moving because communicateErrorState reads error.description()
        // and would fail on null.
        this.error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        this.moveTo(FactoryResetState.COMMUNICATE_ERROR_STATE);
    }

    @Override
    public void connectionLost() {
        // After a t2 timeout the error stays RESPONSE_TIMEOUT, so a connection drop that follows
        // it is not reported as a second error.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(this.error)) {
            this.error = MAPIError.TERMINAL_CONNECTION_LOST;
            // Wakes a sendToTerminal call that is waiting; with error now set, that call skips
            // handleMessageReceived.
            latchCountdown();
            this.moveTo(FactoryResetState.COMMUNICATE_ERROR_STATE);
        }
    }

    @Override
    public void received(String response) {
        // The response is stored before the countdown so the woken thread finds it in
        // handleMessageReceived.
        this.response = response;
        latchCountdown();
    }

    @Override
    public void t2Timeout() {
        // Setting RESPONSE_TIMEOUT here also makes connectionLost stay silent afterwards.
        this.error = MAPIError.RESPONSE_TIMEOUT;
        latchCountdown();
        this.moveTo(FactoryResetState.COMMUNICATE_ERROR_STATE);
    }

    @Override
    protected void moveTo(FactoryResetState nextState) {
        // Runs the new state synchronously, so each transition nests inside the previous call
        // rather than returning to a loop.
        this.state = nextState;
        this.runState();
    }

    public void factoryReset(TerminalDelegate delegate) {
        MPALogging.log("FactoryReset started");
        this.delegate = delegate;
        // Set before any state runs, so the inherited sendDeviceResponse field already holds this
        // machine's constant when the exchange begins.
        this.sendDeviceResponse = FactoryResetState.SEND_DEVICE_RESPONSE;
        // Registered before connecting; finalising removes the same registration.
        opiService.addDelegate(this);
        this.moveTo(FactoryResetState.CONNECT_TO_TERMINAL);
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        // FINALISING is the last case and needs no return; DISPLAY_OUT hands over to the inherited
        // displayOutput.
        switch (state) {
            case CONNECT_TO_TERMINAL:
                connectToTerminal();
                return;
            case REQUEST_FACTORY_RESET:
                requestFactoryReset();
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
            case FINALISING:
                finalising();
        }
    }

    protected void sendToTerminal(String request) {
        // A fresh one-count latch per request, created before sending so that a reply arriving
        // quickly still finds it.
        this.latch = new CountDownLatch(1);
        opiService.sendToTerminal(request);
        try {
            // Blocks this thread until received, t2Timeout or connectionLost counts the latch
            // down.
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            this.error = MAPIError.TERMINAL_CONNECTION_LOST;
            this.moveTo(FactoryResetState.COMMUNICATE_ERROR_STATE);
        }
        // A non-null error here means a callback such as t2Timeout or connectionLost, or the
        // interrupt above, has already moved the machine to the error state.
        if (error == null) {
            handleMessageReceived();
        }
    }

    private void handleMessageReceived() {
        FactoryResetState nextState;
        // A ServiceResponse leads to SERVICE_RESPONSE_RECEIVED and a DeviceRequest to
        // DEVICE_REQUEST_RECEIVED; anything else sets RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL and
        // goes to the error state.
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
            nextState = FactoryResetState.SERVICE_RESPONSE_RECEIVED;
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
            nextState = FactoryResetState.DEVICE_REQUEST_RECEIVED;
        } else {
            this.error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
            nextState = FactoryResetState.COMMUNICATE_ERROR_STATE;
        }
        this.moveTo(nextState);
    }

    private void requestFactoryReset() {
        // Uses single socket mode and the inherited workstationId.
        sendToTerminal(toXml(ServiceRequest.factoryReset(workstationId, SocketMode.SINGLE)));
    }

    private void serviceResponseReceived() {
        // The overall result is logged before branching, so both outcomes are recorded.
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("factory reset")
                .protocol(this.terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(this.serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // Only ResultState.SUCCESS counts as success; any other overallResult, including null,
        // leads to the failure state.
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? FactoryResetState.COMMUNICATE_SUCCESS_STATE : FactoryResetState.COMMUNICATE_FAILURE_STATE);
    }

    private void deviceRequestReceived() {
        // Display output is the only device request handled here; any other kind ends the run with
        // RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL.
        if (deviceRequest.isDisplayOut()) {
            moveTo(FactoryResetState.DISPLAY_OUT);
        } else {
            this.stopMachineWithError(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL);
        }
    }

    private void communicateSuccessState() {
        successCallback(PaymentAdministrationResult.success(this.serviceResponse.overallResult()));
        this.moveTo(FactoryResetState.FINALISING);
    }

    private void sendDeviceResponse() {
        // Replies with no input and abort false, as this machine never asks the delegate for
        // input; the next terminal message is then awaited like any other.
        DeviceResponse deviceResponse = DeviceResponse.from(deviceRequest, null, false, this.workstationId);
        sendToTerminal(this.toXml(deviceResponse));
    }

    private void stopMachineWithError(MAPIError error) {
        this.error = error;
        this.moveTo(FactoryResetState.COMMUNICATE_ERROR_STATE);
    }

    private void communicateFailureState() {
        // Delegate calls are posted to the main-loop scheduler, and FINALISING runs on this thread
        // without waiting for them.
        androidMainLoopSchedulerInstance.execute(() -> {
            TerminalDelegate delegate = this.delegate;
            // The failure result wraps the whole service response and is also passed inside the
            // REQUEST_TERMINAL_STATUS_FAILED error.
            PaymentAdministrationResult error = PaymentAdministrationResult.failure(this.serviceResponse);
            delegate.onPaymentAdministrationError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.REQUEST_TERMINAL_STATUS_FAILED, error));
        });
        this.moveTo(FactoryResetState.FINALISING);
    }

    private void communicateErrorState() {
        // Relies on error having been set by whichever step moved here.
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
        this.moveTo(FactoryResetState.FINALISING);
    }

    private void finalising() {
        // Disconnects first, then drops the registration added in factoryReset.
        this.opiService.disconnect();
        opiService.removeDelegate(this);
    }
}
