/*
 * Runs one check-password administration exchange with an OPI terminal as a chain of states,
 * sending a service request for the stored PasswordLevel. checkPassword(delegate) registers this
 * instance as a Channel0Client delegate and connects, and connected() sends the request.
 * sendToTerminal then blocks on a CountDownLatch. In this machine, received(), t2Timeout() and
 * connectionLost() only record a result or an error and release the latch. sendToTerminal alone
 * then chooses the success, failure or error state. Each of those states reports through the
 * main-loop scheduler and ends in FINALISING, which disconnects and unregisters.
 */
package eu.elnerex.mapi.opi.de.payment.administration.checkPassword;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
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

public class CheckPasswordStateMachine extends PaymentAdministrationStateMachine<CheckPasswordStateMachine.State, TerminalDelegate, PaymentResult, Void> implements Channel0Client.Delegate {
    /**
     * Set by received() only for a reply that passed isServiceResponse; the success, failure and
     * logging steps read it.
     */
    private ServiceResponse serviceResponse;
    /**
     * Level sent in the request; it is fixed at construction.
     */
    private PasswordLevel passwordLevel;

    /**
     * FINALISING is the end state, because its handler calls moveTo no further.
     */
    public enum State {
        CONNECT_TO_TERMINAL,
        SEND_CHECK_PASSWORD_MESSAGE,
        COMMUNICATE_SUCCESS_STATE,
        COMMUNICATE_FAILURE_STATE,
        FINALISING,
        COMMUNICATE_ERROR_STATE
    }


    /**
     * The delegate and the registration must be in place before moveTo starts the chain, since
     * callbacks and reporting states use both.
     */
    public void checkPassword(TerminalDelegate terminalDelegate) {
        MPALogging.log("CheckPassword started");
        this.delegate = terminalDelegate;
        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    public CheckPasswordStateMachine(Serializer serializer, OpiService opiService, PasswordLevel passwordLevel, ExternalTerminal externalTerminal) {
        super(serializer, opiService, externalTerminal);
        this.passwordLevel = passwordLevel;
    }

    /**
     * Builds the request with SocketMode.SINGLE and the stored level, serialises it, and waits in
     * sendToTerminal for the outcome.
     */
    private void checkPassword() {
        ServiceRequest serviceRequest = ServiceRequest.checkPassword(workstationId, SocketMode.SINGLE, passwordLevel);
        String requestXml = toXml(serviceRequest);
        sendToTerminal(requestXml);
    }

    /**
     * Logs the error description, then reports the error on the main loop both as the MAPIError
     * and wrapped in Error. Every path into this state sets error first.
     */
    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("check password")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION).build());
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new Error(error));
        });

        moveTo(State.FINALISING);
    }

    /**
     * Reached only for a parsed reply whose overall result is not SUCCESS. That result is reported
     * as an administration error and as a PAYMENT_ADMINISTRATION_ERROR.
     */
    private void communicateFailureState() {
        androidMainLoopSchedulerInstance.execute(() -> {
            PaymentAdministrationResult paymentAdministrationResult = PaymentAdministrationResult.failure(serviceResponse.overallResult());
            delegate.onPaymentAdministrationError(paymentAdministrationResult);
            delegate.onError(new Error(MAPIError.PAYMENT_ADMINISTRATION_ERROR, paymentAdministrationResult));
        });

        moveTo(State.FINALISING);
    }

    /**
     * Hands the parsed response to the delegate on the main loop, then finalises without waiting
     * for the delegate.
     */
    private void communicateSuccessState() {
        androidMainLoopSchedulerInstance.execute(() -> delegate.onPaymentAdministrationSuccess(PaymentAdministrationResult.success(serviceResponse)));

        moveTo(State.FINALISING);
    }

    /**
     * Closes the OPI connection and unregisters this instance; no further state is entered.
     */
    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * Runs the new state's handler directly, so one transition can carry the chain through to
     * FINALISING on the calling thread.
     */
    @Override
    protected void moveTo(State nextState) {
        state = nextState;
        runState();
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL: {
                connectToTerminal();
                return;
            }
            case SEND_CHECK_PASSWORD_MESSAGE: {
                checkPassword();
                return;
            }
            case COMMUNICATE_SUCCESS_STATE: {
                communicateSuccessState();
                return;
            }
            case COMMUNICATE_ERROR_STATE: {
                communicateErrorState();
                return;
            }
            case COMMUNICATE_FAILURE_STATE: {
                communicateFailureState();
                return;
            }
            case FINALISING: {
                finalising();
                return;
            }
        }
    }

    /**
     * Channel callback: once connected, the request is sent.
     */
    @Override
    public void connected() {
        moveTo(State.SEND_CHECK_PASSWORD_MESSAGE);
    }

    /**
     * No request has been sent yet, so there is no latch to release; this method goes straight to
     * the error state.
     */
    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    /**
     * When t2Timeout already recorded RESPONSE_TIMEOUT, a later lost connection changes nothing.
     * Otherwise this method records TERMINAL_CONNECTION_LOST and releases the send, which then
     * takes the error path.
     */
    @Override
    public void connectionLost() {
        if (!MAPIError.RESPONSE_TIMEOUT.equals(this.error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            latchCountdown();
        }
    }

    /**
     * Keeps the raw reply, then parses it or records RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL. It
     * releases the latch either way, so sendToTerminal decides the next state.
     */
    @Override
    public void received(String xml) {
        this.response = xml;
        if (isServiceResponse(xml)) {
            serviceResponse = fromXml(xml, ServiceResponse.class);
        } else {
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
        }
        latchCountdown();
    }

    /**
     * Only records the timeout and releases the latch; sendToTerminal then sees the error and
     * moves to the error state.
     */
    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        latchCountdown();
    }

    private void sendToTerminal(String xml) {
        // Block until received(), t2Timeout() or connectionLost() counts the latch down
        this.latch = new CountDownLatch(1);
        opiService.sendToTerminal(xml);
        try {
            // Waits with no time limit; received(), t2Timeout() or connectionLost() counts it down.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait is reported as a lost connection.
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }

        // An error at this point is set by received() when the reply was not a service response,
        // or by t2Timeout() or connectionLost().
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    private void handleMessageReceived() {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("check password")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION).build());
        // Example: an overall result of SUCCESS leads to COMMUNICATE_SUCCESS_STATE, and any other
        // value, null included, leads to COMMUNICATE_FAILURE_STATE.
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? State.COMMUNICATE_SUCCESS_STATE : State.COMMUNICATE_FAILURE_STATE);
    }
}
