/*
 * Queries the terminal's card reader status and reports the result to a card reader status
 * delegate on the main loop. cardReaderStatus registers this machine with the OPI service and
 * connects; connected then sends the status request. Each send blocks on a fresh latch until
 * received, connectionLost or t2Timeout releases it. The terminal may answer with device requests
 * first, and each is answered with a device response before the machine waits again, until a
 * service response decides success or failure. Every path ends in FINALISING, which disconnects
 * and unregisters.
 */
package eu.elnerex.mapi.opi.de.payment.administration.status;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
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
import eu.elnerex.mapi.opi.de.payment.CardReaderStatusDelegate;
import eu.elnerex.mapi.opi.de.payment.DeviceRequest;
import eu.elnerex.mapi.opi.de.payment.DeviceResponse;
import eu.elnerex.mapi.opi.de.payment.OpiStateMachine;
import eu.elnerex.mapi.opi.de.payment.ServiceRequest;
import eu.elnerex.mapi.opi.de.payment.ServiceResponse;
import eu.elnerex.mapi.opi.de.payment.administration.cardreader.CardReaderResult;

import java.util.concurrent.CountDownLatch;

public class CardReaderStatusStateMachine extends OpiStateMachine<CardReaderStatusStateMachine.CardReaderState> implements Channel0Client.Delegate {

    private final AndroidMainLoopScheduler androidMainLoopSchedulerInstance = AndroidMainLoopScheduler.instance();
    private CardReaderStatusDelegate delegate;
    /**
     * Null until the first send and replaced on each send, so reportErrorOrReleaseSend can tell
     * whether a send is still waiting.
     */
    private CountDownLatch latch;
    private MAPIError error;
    private String response;
    private ServiceResponse serviceResponse;
    /**
     * Last device request parsed by received, answered by sendDeviceResposne.
     */
    private DeviceRequest deviceRequest;

    /**
     * Dispatches straight to the state method without storing a state, and each method calls
     * moveTo again, so the whole flow runs as nested calls on the caller's thread.
     */
    @Override
    protected void moveTo(CardReaderState state) {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL: connectToTerminal(); break;
            case REQUEST_CARD_READER_STATUS: requestCardReaderStatus(); break;
            case COMMUNICATE_ERROR_STATE: communicateErrorState(); break;
            case COMMUNICATE_SUCCESS_STATE: communicateSuccessState(); break;
            case COMMUNICATE_FAILURE_STATE: communicateFailureState(); break;
            case SEND_DEVICE_RESPONSE: sendDeviceResposne(); break;
            case FINALISING: finalising();
        }
    }

    public CardReaderStatusStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
    }

    /**
     * The error field is read when the main loop runs the lambda, after FINALISING may already
     * have disconnected.
     */
    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("card reader status")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());
        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });
        moveTo(CardReaderState.FINALISING);
    }

    /**
     * serviceResponse is read inside the lambda when it runs, not when it is posted.
     */
    private void communicateFailureState() {
        androidMainLoopSchedulerInstance.execute(() -> delegate.onFailure(CardReaderResult.failure(serviceResponse)));
        moveTo(CardReaderState.FINALISING);
    }

    private void communicateSuccessState() {
        androidMainLoopSchedulerInstance.execute(() -> delegate.onSuccess(CardReaderResult.success(serviceResponse)));
        moveTo(CardReaderState.FINALISING);
    }

    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * Called only when send finds no error, so a message that is not a service response must be a
     * device request. For example, a device request leads to SEND_DEVICE_RESPONSE, and the next
     * reply with overall result SUCCESS leads to COMMUNICATE_SUCCESS_STATE and then FINALISING.
     */
    private void handleMessageReceived() {
        // A device request carries no service result to log
        if (isServiceResponse(response)) {
            ElkLogger.instance().log(LogRequest.builder()
                    .terminal_action_type("card reader status")
                    .protocol(terminal.terminalType().toString())
                    .terminal_action_result(String.valueOf(serviceResponse.overallResult()))
                    .terminal_action_status(LogStatus.COMPLETED)
                    .type(LogType.TERMINAL_ACTION)
                    .build());
        }
        moveTo(isServiceResponse(response) ?
                ResultState.SUCCESS.equals(serviceResponse.overallResult())
                        ? CardReaderState.COMMUNICATE_SUCCESS_STATE
                        : CardReaderState.COMMUNICATE_FAILURE_STATE
                : CardReaderState.SEND_DEVICE_RESPONSE);
    }

    private void requestCardReaderStatus() {
        ServiceRequest startupMessage = ServiceRequest.cardReaderStatus(workstationId, SocketMode.SINGLE);
        send(toXml(startupMessage));
    }

    /**
     * Shared by the status request and every device response. The latch is armed before sending;
     * afterwards a null error continues through handleMessageReceived, and any set error leads to
     * the error state.
     */
    private void send(String message) {
        latch = new CountDownLatch(1);
        opiService.sendToTerminal(message);
        try {
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(CardReaderState.COMMUNICATE_ERROR_STATE);
            return;
        }
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(CardReaderState.COMMUNICATE_ERROR_STATE);
        }
    }

    /**
     * After answering, send waits again for the next message, which may be another device request
     * or the final service response.
     */
    private void sendDeviceResposne() {
        DeviceResponse deviceResponse = DeviceResponse.from(deviceRequest, null, false, workstationId);
        send(toXml(deviceResponse));
    }

    /**
     * The delegate and the registration must be set before connecting, since connected and the
     * other callbacks reach this machine through the service.
     */
    public void cardReaderStatus(CardReaderStatusDelegate delegate) {
        MPALogging.log("Card reader status started");
        this.delegate = delegate;
        opiService.addDelegate(this);
        moveTo(CardReaderState.CONNECT_TO_TERMINAL);
    }

    @Override
    public void connected() {
        moveTo(CardReaderState.REQUEST_CARD_READER_STATUS);
    }

    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(CardReaderState.COMMUNICATE_ERROR_STATE);
    }

    /**
     * Ignored after a response timeout, so the timeout remains the reported error and is not
     * reported twice.
     */
    @Override
    public void connectionLost() {
        if(!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            reportErrorOrReleaseSend();
        }
    }

    /**
     * Expects a send to have armed the latch already; an unrecognised message sets an error
     * instead of replacing either parsed field.
     */
    @Override
    public void received(String response) {
        this.response = response;
        if (isServiceResponse(response)) {
            serviceResponse = fromXml(response, ServiceResponse.class);
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
        } else {
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
        }
        latch.countDown();
    }

    /**
     * Records the timeout first, so whichever path reportErrorOrReleaseSend takes sees
     * RESPONSE_TIMEOUT.
     */
    @Override
    public void t2Timeout() {
        error = MAPIError.RESPONSE_TIMEOUT;
        reportErrorOrReleaseSend();
    }

    /**
     * With no latch, or a latch already released, no send is waiting to see the error, so this
     * method moves to the error state itself.
     */
    private void reportErrorOrReleaseSend() {
        CountDownLatch current = latch;
        if (current != null && current.getCount() > 0) {
            // send() resumes and takes the error path itself
            current.countDown();
        } else {
            moveTo(CardReaderState.COMMUNICATE_ERROR_STATE);
        }
    }

    /**
     * SEND_DEVICE_RESPONSE can repeat any number of times between REQUEST_CARD_READER_STATUS and a
     * result state, once for each device request the terminal sends.
     */
    enum CardReaderState {
        CONNECT_TO_TERMINAL,
        REQUEST_CARD_READER_STATUS,
        COMMUNICATE_SUCCESS_STATE,
        COMMUNICATE_FAILURE_STATE,
        FINALISING,
        COMMUNICATE_ERROR_STATE,
        SEND_DEVICE_RESPONSE
    }
}
