/*
 * Runs a terminal status query as a state machine in which each moveTo call runs the next state at
 * once, so a whole run unfolds as nested calls. status registers this object as a channel delegate
 * and starts the connection; connected() sends the status request and blocks in send until
 * received, t2Timeout or connectionLost releases the latch. The reply is parsed into a service
 * response or a device request, and the delegate gets success, failure or error. Every path that
 * reaches the error, failure or success states ends in FINALISING, which disconnects and
 * unregisters.
 */
package eu.elnerex.mapi.opi.de.payment.administration.status;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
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

public class StatusStateMachine extends PaymentAdministrationStateMachine<StatusStateMachine.State, TerminalDelegate, Void, Void> implements Channel0Client.Delegate {

    /**
     * The transitions live in the handler methods; FINALISING is the only state whose handler
     * moves nowhere.
     */
    enum State {
        CONNECT_TO_TERMINAL,
        REQUEST_STATUS,
        SEND_DEVICE_RESPONSE,
        COMMUNICATE_ERROR_STATE,
        SERVICE_RESPONSE_RECEIVED,
        DEVICE_REQUEST_RECEIVED,
        FINALISING,
        COMMUNICATE_FAILURE_STATE,
        DISPLAY_OUT,
        COMMUNICATE_SUCCESS_STATE
    }

    private CardServiceRequest request;
    /**
     * Set by handleMessagereceived and read by the later logging, success and failure states, so
     * it must be assigned before SERVICE_RESPONSE_RECEIVED runs.
     */
    private ServiceResponse serviceResponse;

    @Override
    protected void moveTo(State state) {
        // The state is stored first because runState switches on the field, not on the argument.
        this.state = state;
        runState();
    }

    public StatusStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal
            terminal) {
        super(serializer, opiService, terminal);
    }

    private void communicateErrorState() {
        ElkLogger
                .instance()
                .log(LogRequest.builder()
                        .terminal_action_type("status")
                        .protocol(terminal.terminalType().toString())
                        .terminal_action_result(error.description())
                        .terminal_action_status(LogStatus.COMPLETED)
                        .type(LogType.TERMINAL_ACTION)
                        .build());
        // The delegate calls are handed to androidMainLoopSchedulerInstance, while FINALISING is
        // entered on the current thread right after.
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(this.error);
            delegate.onError(new Error(this.error));
        });
        moveTo(State.FINALISING);
    }

    private void communicateFailureState() {
        androidMainLoopSchedulerInstance.execute(() -> {
            // A failure result still carries the full service response, so the delegate can
            // inspect what the terminal reported.
            PaymentAdministrationResult paymentAdministrationResult = PaymentAdministrationResult
                    .failure(serviceResponse);
            delegate.onPaymentAdministrationError(paymentAdministrationResult);
            delegate.onError(new Error(MAPIError.REQUEST_TERMINAL_STATUS_FAILED,
                    paymentAdministrationResult));
        });
        moveTo(State.FINALISING);
    }

    private void communicateSuccessState() {
        successCallback(PaymentAdministrationResult.success(serviceResponse));
        moveTo(State.FINALISING);
    }

    private void deviceRequestReceived() {
        // Only display-out requests are handled; any other device request ends the run with
        // RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL.
        if (deviceRequest.isDisplayOut()) {
            moveTo(State.DISPLAY_OUT);
            return;
        }
        stopMachineWithError(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL);
    }

    private void finalising() {
        // Disconnecting and then removing this delegate closes the run, so channel callbacks sent
        // to this delegate end with it.
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    private void handleMessagereceived() {
        // A reply is checked as a service response first, then as a device request; the first
        // match decides the next state.
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
            moveTo(State.SERVICE_RESPONSE_RECEIVED);
            return;
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
            moveTo(State.DEVICE_REQUEST_RECEIVED);
            return;
        }
        // A reply that is neither kind is reported as an unknown message.
        error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    private void requestStatus() {
        // The request uses SocketMode.SINGLE and returns only after send has waited for and
        // handled the reply.
        send(toXml(ServiceRequest.status(workstationId, SocketMode.SINGLE)));
    }

    private void sendDeviceResponse() {
        // Answers the last stored deviceRequest, so it must only run after DEVICE_REQUEST_RECEIVED
        // has set it.
        send(toXml(DeviceResponse.from(deviceRequest, null, false, workstationId)));
    }

    private void serviceResponseReceived() {
        ElkLogger
                .instance()
                .log(LogRequest.builder()
                        .terminal_action_type("status")
                        .protocol(terminal.terminalType().toString())
                        .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                        .terminal_action_status(LogStatus.COMPLETED)
                        .type(LogType.TERMINAL_ACTION)
                        .build());
        // Only an exact SUCCESS counts; any other result, including null, takes the failure path.
        if (ResultState.SUCCESS.equals(serviceResponse.overallResult())) {
            moveTo(State.COMMUNICATE_SUCCESS_STATE);
        } else {
            moveTo(State.COMMUNICATE_FAILURE_STATE);
        }
    }

    private void stopMachineWithError(MAPIError error) {
        this.error = error;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    /// Channel Delegate
    @Override
    public void connected() {
        moveTo(State.REQUEST_STATUS);
    }

    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    @Override
    public void connectionLost() {
        // After a timeout, the disconnect that may follow keeps the RESPONSE_TIMEOUT error instead
        // of overwriting it.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            latchCountdown();
        }
    }

    @Override
    public void received(String response) {
        // The reply is stored before the latch is released so the waiting send reads it.
        this.response = response;
        latchCountdown();
    }

    /// STATE RUNNER
    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL:
                connectToTerminal();
                break;
            case REQUEST_STATUS:
                requestStatus();
                break;
            case SERVICE_RESPONSE_RECEIVED:
                serviceResponseReceived();
                break;
            case COMMUNICATE_SUCCESS_STATE:
                communicateSuccessState();
                break;
            case SEND_DEVICE_RESPONSE:
                sendDeviceResponse();
                break;
            case DISPLAY_OUT:
                displayOutput();
                break;
            case COMMUNICATE_FAILURE_STATE:
                communicateFailureState();
                break;
            case COMMUNICATE_ERROR_STATE:
                communicateErrorState();
                break;
            case DEVICE_REQUEST_RECEIVED:
                deviceRequestReceived();
                break;
            case FINALISING:
                finalising();
                break;
        }
    }

    /**
     * Blocks the caller on a fresh latch until received(), t2Timeout() or connectionLost() releases
     * it. A set error takes the error path instead of parsing the reply.
     */
    protected void send(String data) {
        // A new latch per send, also kept in the field, so latchCountdown releases the wait that
        // is in progress rather than an old one.
        CountDownLatch latch = this.latch = new CountDownLatch(1);
        opiService.sendToTerminal(data);
        try {
            // Blocks the thread that entered REQUEST_STATUS; the release has to come from another
            // thread's callback.
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            // An interrupted wait is reported the same way as a lost connection.
            this.error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }

        // received() leaves error untouched, so a null error means a reply arrived; a timeout or
        // connection loss sets it before the release.
        if (this.error == null) {
            handleMessagereceived();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    /// PUBLIC
    public void status(TerminalDelegate delegate) {
        MPALogging.log("Status started");
        this.delegate = delegate;
        this.sendDeviceResponse = State.SEND_DEVICE_RESPONSE;
        // Registered before connecting so the connected or connectionFailed callback reaches this
        // machine.
        this.opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    @Override
    public void t2Timeout() {
        // Set before the latch is released, so the connection loss that may follow is ignored by
        // connectionLost.
        error = MAPIError.RESPONSE_TIMEOUT;
        // Releases the waiting send, which then sees the error and goes to
        // COMMUNICATE_ERROR_STATE.
        latchCountdown();
    }
}
