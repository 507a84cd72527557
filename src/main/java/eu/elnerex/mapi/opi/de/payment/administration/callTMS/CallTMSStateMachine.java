/*
 * Runs one call-TMS administration exchange with an OPI terminal as a chain of states.
 * callTMS(delegate) registers this instance as a Channel0Client delegate and starts connecting,
 * and connected() then sends the service request. sendToTerminal blocks on a CountDownLatch until
 * received(), t2Timeout() or connectionLost() releases it. The reply's overall result selects the
 * success or failure state, and any recorded error selects the error state. Each of these reports
 * to the TerminalDelegate through the main-loop scheduler and then moves to FINALISING, which
 * disconnects and unregisters. The error, response and latch fields are shared between the
 * callbacks and the blocked send.
 */
package eu.elnerex.mapi.opi.de.payment.administration.callTMS;

import eu.elnerex.mapi.core.MAPIError;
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

public class CallTMSStateMachine extends PaymentAdministrationStateMachine<CallTMSStateMachine.State, TerminalDelegate, PaymentResult, Void> implements Channel0Client.Delegate {
    /**
     * Parsed reply set by received(); it is read by handleMessageReceived and by the success and
     * failure states, and is set only when the reply passed isServiceResponse.
     */
    private ServiceResponse serviceResponse;
    /**
     * Passed unchanged to ServiceRequest.callTMS when the request is built.
     */
    private String callTMS;

    /**
     * FINALISING is the end state, because its handler makes no further moveTo call.
     */
    public enum State {
        CONNECT_TO_TERMINAL,
        SEND_CALLTMS_MESSAGE,
        COMMUNICATE_SUCCESS_STATE,
        COMMUNICATE_FAILURE_STATE,
        FINALISING,
        COMMUNICATE_ERROR_STATE
    }


    /**
     * The delegate and the registration are set before moveTo, so that the callbacks below reach
     * this instance and every reporting state has a delegate.
     */
    public void callTMS(TerminalDelegate terminalDelegate) {
        MPALogging.log("CallTMS started");
        this.delegate = terminalDelegate;
        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    public CallTMSStateMachine(Serializer serializer, OpiService opiService, String callTMS, ExternalTerminal externalTerminal) {
        super(serializer, opiService, externalTerminal);
        this.callTMS = callTMS;
    }

    /**
     * Builds the request with SocketMode.SINGLE and the stored callTMS value, then blocks in
     * sendToTerminal until a reply or a failure arrives.
     */
    private void callTMS() {
        ServiceRequest serviceRequest = ServiceRequest.callTMS(workstationId, SocketMode.SINGLE, callTMS);
        String requestXml = toXml(serviceRequest);
        sendToTerminal(requestXml);
    }

    /**
     * Logs the error description, then reports the error twice on the main loop: once as the
     * MAPIError and once wrapped in Error. error is non-null here because every path into this
     * state sets it first.
     */
    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("call tms")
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
     * Reached only when the reply parsed but its overall result was not SUCCESS. The failure
     * result built from that result is reported both as an administration error and as a
     * PAYMENT_ADMINISTRATION_ERROR.
     */
    private void communicateFailureState() {
        androidMainLoopSchedulerInstance.execute(() -> {
            PaymentAdministrationResult paymentAdministrationResult = PaymentAdministrationResult.failure(serviceResponse.overallResult());
            delegate.onPaymentAdministrationError(paymentAdministrationResult);
            delegate.onError(new Error(MAPIError.PAYMENT_ADMINISTRATION_ERROR, paymentAdministrationResult));
        });

        moveTo(State.FINALISING);
    }

    private void communicateSuccessState() {
        androidMainLoopSchedulerInstance.execute(() -> delegate.onPaymentAdministrationSuccess(PaymentAdministrationResult.success(serviceResponse)));

        moveTo(State.FINALISING);
    }

    /**
     * Closes the OPI connection and unregisters this instance; no state follows.
     */
    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * Sets the state and runs its handler at once, so a chain such as COMMUNICATE_SUCCESS_STATE to
     * FINALISING completes within a single call.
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
            case SEND_CALLTMS_MESSAGE: {
                callTMS();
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
     * Channel callback: a successful connection is the signal to send the request.
     */
    @Override
    public void connected() {
        moveTo(State.SEND_CALLTMS_MESSAGE);
    }

    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    /**
     * A loss after a t2 timeout is ignored, because t2Timeout already reported the error.
     * Otherwise this method runs the error path itself before releasing the latch, which is why
     * sendToTerminal checks for FINALISING.
     */
    @Override
    public void connectionLost() {
        if (!MAPIError.RESPONSE_TIMEOUT.equals(this.error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
        latchCountdown();
    }

    /**
     * Stores the raw reply and parses it only if it is a service response; otherwise it records an
     * error. In both cases it then releases the blocked send.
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
     * Runs the error path to FINALISING before releasing the latch, so sendToTerminal then returns
     * without reporting the error again.
     */
    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        moveTo(State.COMMUNICATE_ERROR_STATE);
        latchCountdown();
    }

    private void sendToTerminal(String xml) {
        // Block until received(), t2Timeout() or connectionLost() counts the latch down
        this.latch = new CountDownLatch(1);
        opiService.sendToTerminal(xml);
        try {
            // The wait has no timeout; received(), t2Timeout() or connectionLost() releases it.
            latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait is handled as a lost connection.
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }

        // The state is FINALISING when t2Timeout() or connectionLost() already reported the error
        // before releasing the latch; returning here keeps the delegate from hearing the error
        // twice.
        if (state == State.FINALISING) {
            return;
        }

        // Example: a reply that is not a service response makes received() set
        // RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL, so this takes the error branch.
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    private void handleMessageReceived() {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("call tms")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION).build());
        // Only ResultState.SUCCESS leads to the success state; any other overall result, including
        // null, goes to the failure state.
        moveTo(ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? State.COMMUNICATE_SUCCESS_STATE : State.COMMUNICATE_FAILURE_STATE);
    }
}
