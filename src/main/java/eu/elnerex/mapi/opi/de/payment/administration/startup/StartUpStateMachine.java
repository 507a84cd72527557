/*
 * Connects to the external terminal, sends a single-socket startup service request and reports the
 * terminal's reply to a terminal delegate. The public startup call registers this machine with the
 * OPI service, so connection and message callbacks arrive here. Each state method ends by calling
 * moveTo, so one run is a chain of nested calls that ends in FINALISING, which disconnects and
 * unregisters. Sending blocks on a latch that received, connectionLost or t2Timeout signals, and
 * the error field tells send which path to take afterwards.
 */
package eu.elnerex.mapi.opi.de.payment.administration.startup;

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

public class StartUpStateMachine extends
        PaymentAdministrationStateMachine<StartUpStateMachine.State, TerminalDelegate, PaymentResult, Void> implements
        Channel0Client.Delegate {

    /**
     * Set by received when the message is a service response, and read later by the result states,
     * including inside lambdas that run afterwards on the main loop.
     */
    private ServiceResponse serviceResponse;

    /**
     * Builds the startup request for this workstation in single socket mode; send then blocks and
     * continues the state chain itself.
     */
    private void startup() {
        ServiceRequest serviceRequest = ServiceRequest.startup(workstationId, SocketMode.SINGLE);
        send(toXml(serviceRequest));
    }

    /**
     * The state is stored before runState so its switch and log line see the new value; nested
     * calls mean the caller's thread runs the whole flow until FINALISING returns.
     */
    @Override
    protected void moveTo(State state) {
        this.state = state;
        runState();
    }

    public  StartUpStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
    }

    /**
     * The delegate and the service registration must be in place before connecting, because the
     * connection callbacks that drive the next state come through that registration.
     */
    public void startup(TerminalDelegate delegate) {
        MPALogging.log("Repeat last payment started");
        this.delegate = delegate;
        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    public enum State {
        CONNECT_TO_TERMINAL,
        SEND_STARTUP_MESSAGE,
        COMMUNICATE_SUCCESS_STATE,
        COMMUNICATE_FAILURE_STATE,
        FINALISING,
        COMMUNICATE_ERROR_STATE
    }

    /**
     * The lambda reads the error field when it runs on the main loop, not when it is posted, and
     * FINALISING may already have disconnected by then.
     */
    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("startup")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });
        moveTo(State.FINALISING);
    }

    /**
     * The failure result is built inside the lambda, so serviceResponse is read when the main loop
     * runs it.
     */
    private void communicateFailureState() {
        androidMainLoopSchedulerInstance.execute(() -> {
            PaymentAdministrationResult paymentAdministrationResult = PaymentAdministrationResult.failure(
                    serviceResponse.overallResult());

            delegate.onPaymentAdministrationError(paymentAdministrationResult);
            // A failure reported by the terminal is also raised as PAYMENT_ADMINISTRATION_ERROR,
            // carrying the administration result.
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.PAYMENT_ADMINISTRATION_ERROR,
                    paymentAdministrationResult));
        });
        moveTo(State.FINALISING);
    }

    /**
     * The reply is wrapped as a previous payment success only when its overall result name maps to
     * SUCCESS, otherwise as a previous payment failure; both are passed on as a successful
     * administration result.
     */
    private void communicateSuccessState() {
        PaymentResult result = ResultState.SUCCESS.equals(ResultState.from(serviceResponse.overallResult().name())) ?
                PaymentResult.previousPaymentSuccess(serviceResponse) : PaymentResult.previousPaymentFailure(serviceResponse);
        successCallback(PaymentAdministrationResult.success(result));
        moveTo(State.FINALISING);
    }

    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * Called only after send finds no error, so serviceResponse holds the reply just parsed; any
     * overall result other than SUCCESS goes to the failure state.
     */
    private void handleMessageReceived() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("startup")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? State.COMMUNICATE_SUCCESS_STATE :
                State.COMMUNICATE_FAILURE_STATE);
    }

    /**
     * A fresh one-count latch is armed before sending, so the reply's countdown finds it ready.
     * For example, a parsed service response leaves error null and leads to handleMessageReceived,
     * while t2Timeout sets RESPONSE_TIMEOUT and leads to the error state.
     */
    private void send(String message) {
        latch = new CountDownLatch(1);
        opiService.sendToTerminal(message);
        try {
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    @Override
    public void connected() {
        moveTo(State.SEND_STARTUP_MESSAGE);
    }

    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    /**
     * Skipped once a response timeout is recorded, so a disconnect that follows the timeout
     * neither replaces that error nor signals a second time.
     */
    @Override
    public void connectionLost() {
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            latchCountdown();
        }
    }

    /**
     * A message that is not a service response leaves serviceResponse unchanged and sets an error,
     * which makes send take the error path.
     */
    @Override
    public void received(String response) {
        this.response = response;
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
        } else {
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
        }
        latchCountdown();
    }

    /**
     * FINALISING is last and does not move on, so reaching it ends the nested chain.
     */
    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL: connectToTerminal(); break;
            case SEND_STARTUP_MESSAGE: startup(); break;
            case COMMUNICATE_SUCCESS_STATE: communicateSuccessState(); break;
            case COMMUNICATE_ERROR_STATE: communicateErrorState(); break;
            case COMMUNICATE_FAILURE_STATE: communicateFailureState(); break;
            case FINALISING: finalising();
        }
    }

    /**
     * Records the timeout before signalling, so send sees a non-null error and moves to the error
     * state.
     */
    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        latchCountdown();
    }
}
