/*
 * Runs a single "repeat last payment" exchange with the card terminal as a chain of states, each
 * entered through moveTo, which runs the state at once on the same thread. repeatLastPayment
 * registers the machine with the OPI service and connects. The connected callback sends a
 * CardServiceRequest, and sendToTerminal blocks on a one-count latch until received, t2Timeout or
 * connectionLost releases it. The error field shared with those callbacks decides the route
 * afterwards: null leads to logging and a success or failure report, non-null to an error report.
 * Each report state hands its delegate calls to the main-loop scheduler and then moves to
 * FINALISING, which disconnects and unregisters the machine.
 */
package eu.elnerex.mapi.opi.de.payment.administration.repeat;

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
import eu.elnerex.mapi.opi.de.payment.CardServiceRequest;
import eu.elnerex.mapi.opi.de.payment.CardServiceResponse;
import eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationStateMachine;

import java.util.concurrent.CountDownLatch;

public class RepeatLastPaymentStateMachine
        extends PaymentAdministrationStateMachine<RepeatLastPaymentStateMachine.State, TerminalDelegate, PaymentResult, Void>
        implements Channel0Client.Delegate {

    public enum State {
        CONNECT_TO_TERMINAL,
        REQUEST_REPEAT_LAST_PAYMENT,
        COMMUNICATE_SUCCESS_STATE,
        COMMUNICATE_FAILURE_STATE,
        FINALISING,
        COMMUNICATE_ERROR_STATE,
    }

    public RepeatLastPaymentStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
    }

    /**
     * Entering a state runs it immediately, so moveTo calls nest on one call stack; code after a
     * moveTo call runs only once all later states have returned.
     */
    @Override
    protected void moveTo(State state) {
        this.state = state;
        runState();
    }

    /**
     * Filled only when a reply parses as a CardServiceResponse. The success and failure states
     * read it, and error stays null after the wait only when this parse ran.
     */
    private CardServiceResponse cardServiceResponse;

    @Override
    public void connected() {
        moveTo(State.REQUEST_REPEAT_LAST_PAYMENT);
    }

    /**
     * No request is outstanding yet, so the error report is entered directly rather than through
     * the latch.
     */
    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    /**
     * A timeout already recorded keeps its error code. Otherwise the loss is recorded and the
     * blocked sendToTerminal is released, which then routes to the error state.
     */
    @Override
    public void connectionLost() {
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            latchCountdown();
        }
    }

    @Override
    public void received(String xml) {
        response = xml;
        // A reply of any other type sets an error instead of being parsed, so an unrelated XML
        // message ends in COMMUNICATE_ERROR_STATE and then FINALISING; the latch is released
        // either way.
        if (isCardServiceResponse(xml)) {
            cardServiceResponse = fromXml(xml, CardServiceResponse.class);
        } else
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
        latchCountdown();
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL:
                connectToTerminal();
                break;
            case REQUEST_REPEAT_LAST_PAYMENT:
                requestRepeatLastPayment();
                break;
            case COMMUNICATE_SUCCESS_STATE:
                communicateSuccessState();
                break;
            case COMMUNICATE_ERROR_STATE:
                communicateErrorState();
                break;
            case COMMUNICATE_FAILURE_STATE:
                communicateFailureState();
                break;
            case FINALISING:
                finalising();
                break;
        }
    }

    /**
     * RESPONSE_TIMEOUT is set before the latch is released so that a later connectionLost
     * recognises it and stays quiet.
     */
    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        latchCountdown();
    }

    /**
     * The delegate must be set before connecting because every report state calls it. Registering
     * with the OPI service first lets the connection callbacks reach this machine.
     */
    public void repeatLastPayment(TerminalDelegate delegate) {
        MPALogging.log("Repeat last payment started");
        this.delegate = delegate;

        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    private void requestRepeatLastPayment() {
        // sendToTerminal blocks here until a reply, timeout or lost connection arrives, so this
        // state returns only after the rest of the machine has run.
        CardServiceRequest request = CardServiceRequest.repeatLastPayment(workstationId, SocketMode.SINGLE);
        sendToTerminal(toXml(request));
    }

    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("repeat last message")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // Delegate calls are queued on the main-loop scheduler while the machine moves to
        // FINALISING at once, so the delegate may hear of the error after the disconnect. The
        // lambda reads the error field when it runs, and the delegate is told twice: once with the
        // bare MAPIError and once with it wrapped in a result Error.
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });

        moveTo(State.FINALISING);
    }

    private void communicateFailureState() {

        androidMainLoopSchedulerInstance.execute(() -> {
            PaymentAdministrationResult result = PaymentAdministrationResult.failure(cardServiceResponse.overallResult());
            delegate.onPaymentAdministrationError(result);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.REPEAT_LAST_PAYMENT_FAILED, result));
        });
        moveTo(State.FINALISING);
    }

    private void communicateSuccessState() {
        // The repeat request itself succeeded here, and the header of the original transaction
        // decides which result is built. An original overall result of SUCCESS yields
        // previousPaymentSuccess, and anything else yields previousPaymentFailure; either way the
        // result is wrapped in an administration success.
        ResultState resultState = ResultState.from(cardServiceResponse.originalHeader().overallResult());
        PaymentResult paymentResult;
        boolean isSuccess = ResultState.SUCCESS.equals(resultState);
        if (isSuccess)
            paymentResult = PaymentResult.previousPaymentSuccess(cardServiceResponse);
        else
            paymentResult = PaymentResult.previousPaymentFailure(cardServiceResponse);
        PaymentAdministrationResult result = PaymentAdministrationResult.success(paymentResult);
        successCallback(result);
        moveTo(State.FINALISING);
    }

    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    private void sendToTerminal(String xml) {
        // A fresh latch is created before the message goes out, so a reply that arrives
        // immediately counts down this latch and not an older one.
        latch = new CountDownLatch(1);
        opiService.sendToTerminal(xml);
        try {
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }
        // A null error here means received parsed a CardServiceResponse, because every other
        // release path sets an error first.
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    private void handleMessageReceived() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("repeat last message")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(cardServiceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // Only an overall result equal to ResultState.SUCCESS counts as success. Any other value,
        // including null, goes to the failure report.
        State state = ResultState.SUCCESS.equals(cardServiceResponse.overallResult()) ? State.COMMUNICATE_SUCCESS_STATE : State.COMMUNICATE_FAILURE_STATE;
        moveTo(state);
    }

}
