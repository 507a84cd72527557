/*
 * Runs one card read against a terminal over OPI. readCard registers this as an OpiService
 * delegate and enters CONNECT_TO_TERMINAL; the connected callback moves to REQUEST_CARD_READ,
 * whose send blocks on a latch until received has parsed the reply. Each DeviceRequest is shown to
 * the delegate and answered, repeating the wait, until a card service response arrives. Results
 * and errors reach the delegate through androidMainLoopSchedulerInstance, and FINALISING
 * disconnects and unregisters. moveTo runs the new state at once on the calling thread, so the
 * whole exchange nests inside one call chain.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.request.CardReadRequest;
import eu.elnerex.mapi.core.logging.MPALogging;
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

import java.util.concurrent.CountDownLatch;

public class CardReadStateMachine
        extends OpiOutputStateMachine<CardReadStateMachine.State, eu.elnerex.mapi.core.payment.CardReadDelegate> implements Channel0Client.Delegate {

    /**
     * Set by received when the reply is a card service response, and read inside the task posted
     * by cardServiceResponseReceived.
     */
    private CardServiceResponse cardServiceResponse;
    private ExternalTerminal terminal;
    private CardReadRequest cardReadRequest;

    @Override
    protected void moveTo(State newState) {
        state = newState;
        runState();
    }

    public CardReadStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal, CardReadRequest cardReadRequest) {
        super(serializer, opiService, terminal);
        this.terminal = terminal;
        this.cardReadRequest = cardReadRequest;
    }

    private void cardServiceResponseReceived() {

        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("card read")
                .protocol(this.terminal.terminalType().toString())
                .terminal_action_result(this.cardServiceResponse.overallResult().toString())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build()
        );

        // Delegate calls are posted to the scheduler while the machine moves on to FINALISING
        // right away, so disconnecting may happen before they run.
        androidMainLoopSchedulerInstance.execute(
                () -> {
                    eu.elnerex.mapi.core.payment.CardReadResult result = new eu.elnerex.mapi.core.payment.CardReadResult(this.cardServiceResponse.overallResult());

                    if (ResultState.SUCCESS.equals(this.cardServiceResponse.overallResult())) {

                        // The UID is passed on only when the response carries one; the other card
                        // fields are copied whatever their value.
                        if (this.cardServiceResponse.cardUID() != null) {
                            delegate.cardUID(this.cardServiceResponse.cardUID());
                        }
                        result.cardCircuit(this.cardServiceResponse.cardCircuit());
                        result.expiryDate(this.cardServiceResponse.expiryDate());
                        result.hashData(this.cardServiceResponse.hashData());
                        result.track1(this.cardServiceResponse.track1());
                        result.track2(this.cardServiceResponse.track2());
                        result.track3(this.cardServiceResponse.track3());
                        // A delegate that also implements this package's CardReadDelegate receives
                        // both onSuccess calls.
                        if (delegate instanceof CardReadDelegate) {
                            ((CardReadDelegate) delegate).onSuccess(result);
                        }
                        delegate.onSuccess(result);
                    } else {
                        // Failure is reported twice: onFailure with the overall result, then
                        // onError with CARD_READ_FAILED carrying that result.
                        delegate.onFailure(this.cardServiceResponse.overallResult());
                        delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.CARD_READ_FAILED, result));

                    }
                }
        );
        moveTo(State.FINALISING);
    }

    private void communicateErrorState() {
        androidMainLoopSchedulerInstance.execute(
                () -> {
                    // The error is delivered both as the raw MAPIError and wrapped in an Error.
                    delegate.onError(error);
                    delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
                }
        );
        moveTo(State.FINALISING);
    }

    private void deviceRequestReceived() {
        // Terminal text is shown only when the request has output lines; a DeviceResponse is sent
        // in either case.
        if (deviceRequest.output() != null && !deviceRequest.output().textLines().isEmpty()) {
            androidMainLoopSchedulerInstance.execute(
                    () -> {
                        ((eu.elnerex.mapi.core.payment.CardReadDelegate) delegate).showTerminalOutput(deviceRequest.output().textLines());
                    }
            );
        }
        moveTo(State.SEND_DEVICE_RESPONSE);
    }

    private void finalising() {
        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * Runs after send's wait, once received has parsed response into the matching field.
     */
    private void handleMessageReceived() {
        if (isDeviceRequest(response)) {
            deviceRequestReceived();
        } else if (isCardServiceResponse(response)) {
            moveTo(State.CARD_SERVICE_RESPONSE_RECEIVED);
        }
    }

    private void requestCardRead() {
        String xmlString = toXml(CardServiceRequest.cardRead(workstationId, SocketMode.SINGLE, terminal, cardReadRequest));
        this.send(xmlString);
    }

    private void send(String stringToSend) {
        // A fresh latch is made before sending, so a reply that arrives at once finds this round's
        // latch.
        latch = new CountDownLatch(1);
        opiService.sendToTerminal(stringToSend);
        try {
            // Blocks until the latch reaches zero; an interrupt is treated as a lost connection.
            latch.await();
        } catch (InterruptedException e) {
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
            return;
        }
        // error may have been set by received for an unknown message or by a connection callback.
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    private void sendDeviceResponse() {
        String xmlString = toXml(DeviceResponse.from(deviceRequest, null, false, workstationId));
        this.send(xmlString);
    }

    @Override
    public void connected() {
        moveTo(State.REQUEST_CARD_READ);
    }

    @Override
    public void connectionFailed() {
        // A failed connect skips the request and reports FAILED_TO_CONNECT_TO_TERMINAL.
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    @Override
    public void connectionLost() {
        // After t2Timeout sets RESPONSE_TIMEOUT, a later connection loss neither overwrites that
        // error nor reruns the error state.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(State.COMMUNICATE_ERROR_STATE);
        }
    }

    public void readCard(eu.elnerex.mapi.core.payment.CardReadDelegate delegate) {
        MPALogging.log("Card Read started");
        this.delegate = delegate;
        opiService.addDelegate(this);
        moveTo(State.CONNECT_TO_TERMINAL);
    }

    @Override
    public void received(String response) {
        this.response = response;
        // Card service responses are checked first; a message that is neither kind sets
        // RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL, which send then turns into the error state.
        if (isCardServiceResponse(response)) {
            this.cardServiceResponse = fromXml(this.response, CardServiceResponse.class);
        } else if (isDeviceRequest(response)) {
            this.deviceRequest = fromXml(response, DeviceRequest.class);
        } else {
            error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
        }
        latchCountdown();
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);
        switch (state) {
            case CONNECT_TO_TERMINAL:
                super.connectToTerminal();
                break;
            case REQUEST_CARD_READ:
                requestCardRead();
                break;
            case SEND_DEVICE_RESPONSE:
                sendDeviceResponse();
                break;
            case CARD_SERVICE_RESPONSE_RECEIVED:
                cardServiceResponseReceived();
                break;
            case DEVICE_REQUEST_RECEIVED:
                deviceRequestReceived();
                break;
            case COMMUNICATE_ERROR_STATE:
                communicateErrorState();
                break;
            case FINALISING:
                // The last case; FINALISING leads to no further state.
                finalising();
        }
    }

    @Override
    public void t2Timeout() {
        // Records RESPONSE_TIMEOUT so connectionLost will not replace it.
        error = MAPIError.RESPONSE_TIMEOUT;
        moveTo(State.COMMUNICATE_ERROR_STATE);
    }

    /**
     * COMMUNICATE_ERROR_STATE and CARD_SERVICE_RESPONSE_RECEIVED both end in FINALISING.
     */
    public enum State {
        CONNECT_TO_TERMINAL,
        REQUEST_CARD_READ,
        COMMUNICATE_ERROR_STATE, CARD_SERVICE_RESPONSE_RECEIVED, DEVICE_REQUEST_RECEIVED,
        SEND_DEVICE_RESPONSE,
        FINALISING;
    }
}
