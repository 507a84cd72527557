/*
 * Runs one request-and-reply exchange that asks the payment terminal for its server applications
 * and reports the outcome to a TerminalDelegate. oamServerApplications(delegate) registers this
 * machine with OpiService and starts at CONNECT_TO_TERMINAL. connected() then sends the request
 * and blocks on a latch until received(), t2Timeout() or connectionLost() releases it. Every
 * transition is a synchronous moveTo() that runs the new state at once, so states chain on the
 * caller's stack. The success, failure and error states each move on to FINALISING, which
 * disconnects and unregisters.
 */
package eu.elnerex.mapi.opi.de.payment.administration.oamServerApplications;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentResult;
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
import eu.elnerex.mapi.opi.de.payment.ServiceRequest;
import eu.elnerex.mapi.opi.de.payment.ServiceResponse;
import eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationStateMachine;

import java.util.concurrent.CountDownLatch;

public class OAMServerApplicationsStateMachine
        extends PaymentAdministrationStateMachine<OAMServerApplicationsStateMachine.State, TerminalDelegate, PaymentResult, Void>
        implements Channel0Client.Delegate {
    /**
     * Set by received() only when the reply is a service response. Otherwise error is set instead,
     * and sendToTerminal never reaches the code that reads this field.
     */
    private ServiceResponse serviceResponse;

    private void oamServerApplications() {
        // This runs on the thread that delivered connected(), and that thread stays blocked in
        // sendToTerminal until the reply or a failure arrives.
        sendToTerminal(toXml(ServiceRequest.oamServerApplications(workstationId, SocketMode.SINGLE)));
    }
    @Override
    protected void moveTo(State state) {
        // State is assigned before runState so the switch dispatches on the new value. Nested
        // moves overwrite it, so when a chain returns, state holds the last state entered.
        this.state = state;
        runState();
    }

    public void oamServerApplications(TerminalDelegate delegate) {
        MPALogging.log("Repeat last payment started");
        this.delegate = delegate;
        // Registering before the first move lets the connection and reply callbacks reach this
        // instance.
        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }
    public OAMServerApplicationsStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
    }
    
    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("oam server applications")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // Both onError overloads are called, once with the raw MAPIError and once wrapped in an
        // Error result. The post returns at once, so FINALISING below may run before the delegate
        // sees either call.
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });
        moveTo(State.FINALISING);
    }

    private void communicateFailureState() {
        androidMainLoopSchedulerInstance.execute(() -> {
            // The failure carries only the overall result, while the success path passes the whole
            // response.
            PaymentAdministrationResult result = PaymentAdministrationResult.failure(serviceResponse.overallResult());
            delegate.onPaymentAdministrationError(result);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.PAYMENT_ADMINISTRATION_ERROR, result));
        });
        moveTo(State.FINALISING);
    }

    private void communicateSuccessState() {
        successCallback(PaymentAdministrationResult.success(serviceResponse));
        moveTo(State.FINALISING);
    }
    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }
    private void handleMessageReceived() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("oam server applications")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // Any overall result other than SUCCESS, including null, takes the failure path.
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult())
                ? State.COMMUNICATE_SUCCESS_STATE
                : State.COMMUNICATE_FAILURE_STATE);
    }

    /**
     * Blocks until received(), a T2 timeout or a lost connection releases the latch, or the wait
     * is interrupted. A timeout or lost connection has already run the error state. An unknown reply
     * leaves error set, so it goes to the error state instead of being parsed.
     */
    private void sendToTerminal(String request) {
        // Block until received() counts the latch down
        latch = new CountDownLatch(1);
        // The latch is created before sending, so a reply that arrives quickly still finds a latch
        // to count down.
        opiService.sendToTerminal(request);
        try {
            // received() must come from another thread, because this thread cannot run a callback
            // while it waits here.
            latch.await();
        } catch (InterruptedException ex) {
            MPALogging.log("Unable to await on CountDownLatch "+ ex);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }

        if (error == null) {
            handleMessageReceived();
        } else if (!MAPIError.RESPONSE_TIMEOUT.equals(error)
                && !MAPIError.TERMINAL_CONNECTION_LOST.equals(error)) {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }


    @Override
    public void connected() {
        moveTo(State.OAM_SERVER_APPLICATIONS);
    }
    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }
    @Override
    public void connectionLost() {
        // A timeout has already run the error state and released the latch, so a loss that follows
        // it is not reported a second time.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
        error = MAPIError.TERMINAL_CONNECTION_LOST;
        // The error state runs before the latch is released, so the woken sendToTerminal sees
        // TERMINAL_CONNECTION_LOST and returns without moving again.
        moveTo(State.COMMUNICATE_ERROR_STATE);
        latchCountdown();
        }
    }
    @Override
    public void received(String data) {
        response = data;


        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
        } else {
            // Nothing is parsed, and sendToTerminal routes the set error to the error state.
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
        }

        latchCountdown();
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL -> connectToTerminal();
            case OAM_SERVER_APPLICATIONS -> oamServerApplications();
            case COMMUNICATE_SUCCESS_STATE -> communicateSuccessState();
            case COMMUNICATE_ERROR_STATE -> communicateErrorState();
            case COMMUNICATE_FAILURE_STATE -> communicateFailureState();
            case FINALISING -> finalising();
        }
    }
    @Override
    public void t2Timeout() {
        // error is set before the move so that communicateErrorState logs RESPONSE_TIMEOUT. It is
        // also set before the release, so the woken sender does not move a second time.
        error = MAPIError.RESPONSE_TIMEOUT;
        moveTo(State.COMMUNICATE_ERROR_STATE);
        latchCountdown();
    }

    public enum State {
        CONNECT_TO_TERMINAL,
        OAM_SERVER_APPLICATIONS,
        COMMUNICATE_SUCCESS_STATE,
        COMMUNICATE_FAILURE_STATE,
        FINALISING,
        COMMUNICATE_ERROR_STATE,

    }
}
