/*
 * Drives a terminal service-menu session through the same run-on-entry state chain as
 * RepeatLastPaymentStateMachine. serviceMenu registers and connects, connected sends a
 * ServiceRequest, and sendToTerminal blocks on a one-count latch until a reply, timeout or lost
 * connection releases it. Here received only stores the raw XML, and handleMessagereceived
 * classifies it after the wait. A ServiceResponse is logged and reported as success or failure. A
 * DeviceRequest is kept in the deviceRequest field: a display-out request leads to DISPLAY_OUT,
 * and any other kind stops the machine with an error. Each report state ends in FINALISING, which
 * disconnects and unregisters the machine.
 */
package eu.elnerex.mapi.opi.de.payment.administration.serviceMenu;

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

public class ServiceMenuStateMachine
        extends PaymentAdministrationStateMachine<ServiceMenuStateMachine.ServiceMenuState,
                TerminalDelegate,
                Void, Void>
        implements Channel0Client.Delegate {

    enum ServiceMenuState {
        CONNECT_TO_TERMINAL,
        START_SERVICE_MENU,
        SEND_DEVICE_RESPONSE, COMMUNICATE_ERROR_STATE, SERVICE_RESPONSE_RECEIVED, DEVICE_REQUEST_RECEIVED, FINALISING, COMMUNICATE_FAILURE_STATE, DISPLAY_OUT, COMMUNICATE_SUCCESS_STATE,
    }

    public ServiceMenuStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
    }

    /**
     * The new state runs before this returns, so a whole session, blocking waits included, unfolds
     * inside the first moveTo call from serviceMenu or from a connection callback.
     */
    @Override
    protected void moveTo(ServiceMenuState state) {
        this.state = state;
        runState();
    }

    private CardServiceRequest request;
    /**
     * Set only when a reply parses as a ServiceResponse. The success and failure states read it
     * and are entered from serviceResponseReceived after that parse.
     */
    private ServiceResponse serviceResponse;

    @Override
    public void connected() {
        moveTo(ServiceMenuState.START_SERVICE_MENU);
    }

    /**
     * No request is outstanding yet, so the error state is entered directly instead of through the
     * latch.
     */
    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(ServiceMenuState.COMMUNICATE_ERROR_STATE);
    }

    /**
     * A timeout already recorded is kept. Any other loss sets the error and frees the blocked
     * send, which then reports it.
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
        // Parsing is left to handleMessagereceived on the waiting thread, so this callback accepts
        // any message type without setting an error.
        response = xml;

        latchCountdown();
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL:
                connectToTerminal();
                break;
            case START_SERVICE_MENU:
                startServiceMenu();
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
     * RESPONSE_TIMEOUT is set before the latch is released so that a later connectionLost
     * recognises it and stays quiet.
     */
    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        latchCountdown();
    }

    /**
     * The delegate and the registration with the OPI service must be in place before connecting,
     * since the connection callbacks and every report state rely on them.
     */
    public void serviceMenu(TerminalDelegate delegate) {
        MPALogging.log("ServiceMenu started");
        this.delegate = delegate;
        sendDeviceResponse = ServiceMenuState.SEND_DEVICE_RESPONSE;

        opiService.addDelegate(this);
        moveTo(ServiceMenuState.CONNECT_TO_TERMINAL);
    }

    private void startServiceMenu() {
        // Blocks until the terminal answers. The answer may be the final ServiceResponse or a
        // DeviceRequest.
        ServiceRequest request = ServiceRequest.serviceMenu(workstationId, SocketMode.SINGLE);
        sendToTerminal(toXml(request));
    }

    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("service menu")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // Delegate calls run later on the main-loop scheduler while FINALISING runs at once, and
        // the lambda reads error when it executes. The delegate receives both the bare MAPIError
        // and a wrapped result Error.
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });

        moveTo(ServiceMenuState.FINALISING);
    }

    private void communicateFailureState() {

        androidMainLoopSchedulerInstance.execute(() -> {
            // The failure result wraps the whole ServiceResponse, which is read when the queued
            // task runs.
            PaymentAdministrationResult result = PaymentAdministrationResult.failure(serviceResponse);
            delegate.onPaymentAdministrationError(result);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.REQUEST_TERMINAL_STATUS_FAILED, result));
        });
        moveTo(ServiceMenuState.FINALISING);
    }

    private void communicateSuccessState() {
        // Success carries only the overall result of the ServiceResponse, passed through
        // successCallback before finalising.
        PaymentAdministrationResult result = PaymentAdministrationResult.success(serviceResponse.overallResult());
        successCallback(result);
        moveTo(ServiceMenuState.FINALISING);
    }

    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    private void serviceResponseReceived() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("service menu")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // An overall result equal to ResultState.SUCCESS leads to COMMUNICATE_SUCCESS_STATE. Any
        // other value, including null, leads to COMMUNICATE_FAILURE_STATE.
        ServiceMenuState state = ResultState.SUCCESS.equals(serviceResponse.overallResult()) ? ServiceMenuState.COMMUNICATE_SUCCESS_STATE : ServiceMenuState.COMMUNICATE_FAILURE_STATE;
        moveTo(state);
    }

    private void sendDeviceResponse() {
        // Answers the stored DeviceRequest and then blocks in sendToTerminal again, so the next
        // terminal message is classified by handleMessagereceived just like the first reply.
        DeviceResponse response = DeviceResponse.from(deviceRequest, null, false, workstationId);
        sendToTerminal(toXml(response));
    }

    private void deviceRequestReceived() {
        // Only display-out requests are handled. Any other device request ends the session through
        // the error report with RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL.
        if (deviceRequest.isDisplayOut()) {
            moveTo(ServiceMenuState.DISPLAY_OUT);
        } else {
            stopMachineWithError(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL);
        }
    }

    private void stopMachineWithError(MAPIError error) {
        // The shared error field must be set before entering the error state, because
        // communicateErrorState reads it for the log entry and the delegate calls.
        this.error = error;
        moveTo(ServiceMenuState.COMMUNICATE_ERROR_STATE);
    }

    protected void sendToTerminal(String xml) {
        // received() never sets error in this class, so a non-null error after the wait comes from
        // a timeout or a failed or lost connection.
        latch = new CountDownLatch(1);
        // The latch is created before sending, so a reply arriving at once counts down this latch
        // rather than an older one.
        opiService.sendToTerminal(xml);
        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait is treated as a lost connection and reported without classifying
            // any reply.
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(ServiceMenuState.COMMUNICATE_ERROR_STATE);
            return;
        }
        if (error == null) {
            handleMessagereceived();
        } else {
            moveTo(ServiceMenuState.COMMUNICATE_ERROR_STATE);
        }
    }

    private void handleMessagereceived() {
        ServiceMenuState state;
        // A ServiceResponse ends the exchange, and a DeviceRequest overwrites deviceRequest and
        // continues it. Anything else, for example an unrelated XML message, sets
        // RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL and goes to the error report.
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
            state = ServiceMenuState.SERVICE_RESPONSE_RECEIVED;
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
            state = ServiceMenuState.DEVICE_REQUEST_RECEIVED;
        } else {
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
            state = ServiceMenuState.COMMUNICATE_ERROR_STATE;
        }
        moveTo(state);
    }

}
