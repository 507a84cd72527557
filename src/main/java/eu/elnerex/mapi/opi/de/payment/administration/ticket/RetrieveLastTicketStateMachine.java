/*
 * Runs a terminal request to retrieve the last ticket as a chain of states, where each moveTo runs
 * the next state at once on the same call stack. The flow starts in retrieveLastTicket, which
 * registers for service callbacks and connects. Then connected sends the card service request, and
 * send blocks on a latch until received, connectionLost or t2Timeout releases it, then handles the
 * reply. Device requests from the terminal are answered and looped back into send, collecting
 * receipt lines, until a card service response arrives, its receipts go to the delegate and
 * finalising reports the outcome. The inherited fields error, response and deviceRequest carry
 * results from the callbacks to the waiting thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration.ticket;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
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
import eu.elnerex.mapi.opi.de.payment.DeviceRequest;
import eu.elnerex.mapi.opi.de.payment.DeviceResponse;
import eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationStateMachine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RetrieveLastTicketStateMachine extends PaymentAdministrationStateMachine<RetrieveLastTicketStateMachine.RetrieveLastTicketState, TerminalDelegate, Void, Void> implements Channel0Client.Delegate {
    /**
     * Receipt lines collected from printer device requests. Each later request that carries lines
     * replaces the list whole, and a request whose lines are null or empty leaves it untouched.
     */
    private List<String> merchantReceipt = new ArrayList<>();
    private List<String> customerReceipt = new ArrayList<>();
    private final AndroidMainLoopScheduler androidMainLoopSchedulerInstance = AndroidMainLoopScheduler.instance();
    /**
     * Set only when a reply is recognised as a card service response, and null if that reply
     * failed to parse; finalising reads overallResult from it to choose between success and
     * failure.
     */
    private CardServiceResponse cardServiceResponse;

    enum RetrieveLastTicketState {
        CONNECT_TO_TERMINAL,
        REQUEST_REPRINT_LAST_TICKET,
        COMMUNICATE_ERROR_STATE,
        COMMUNICATE_SUCCESS_STATE,
        FINALISING,
        PRINT_RECEIPTS,
        DEVICE_REQUEST_RECEIVED,
        DISPLAY_OUT,
        PRINTER_DEVICE_REQUEST_MESSAGE_RECEIVED,
        PRINTER_RECEIPT_DEVICE_REQUEST_MESSAGE_RECEIVED,
        CARD_SERVICE_RESPONSE_RECEIVED,

        SEND_DEVICE_RESPONSE
    }

    public RetrieveLastTicketStateMachine(Serializer serializer, final OpiService opiService, final ExternalTerminal terminal) {
        super(serializer, opiService, terminal);
        // Points the inherited sendDeviceResponse field at this machine's own state for answering
        // a device request.
        this.sendDeviceResponse = RetrieveLastTicketState.SEND_DEVICE_RESPONSE;
    }

    /**
     * Logs the failure, then hands the stored error to the delegate twice on the main loop
     * scheduler: once as the bare error and once wrapped in a result Error.
     */
    private void communicateErrorState() {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("retrieve last ticket")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(error.description())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        androidMainLoopSchedulerInstance.execute(() -> {
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        });
    }

    /**
     * A set error wins over any card service response; otherwise overallResult decides between
     * success and failure. The connection is closed and this machine removed as delegate only
     * after that report has been scheduled.
     */
    private void finalising() {
        if (error != null) {
            moveTo(RetrieveLastTicketState.COMMUNICATE_ERROR_STATE);
        } else {
            ElkLogger.instance().log(LogRequest.builder()
                    .terminal_action_type("retrieve last ticket")
                    .protocol(terminal.terminalType().toString())
                    .terminal_action_result(String.valueOf(cardServiceResponse.overallResult()))
                    .terminal_action_status(LogStatus.COMPLETED)
                    .type(LogType.TERMINAL_ACTION)
                    .build());

            if (ResultState.SUCCESS.equals(cardServiceResponse.overallResult())) {
                handleSuccess();
            } else {
                handleFailure();
            }
        }

        opiService.disconnect();
        opiService.removeDelegate(this);
    }

    /**
     * Checks the request kind in a fixed order: display output, then printer output (merchant
     * receipt), then receipt printer output (customer receipt). Any other kind ends the run with
     * an unknown-message error.
     */
    private void handleDeviceRequest() {
        if (deviceRequest.isDisplayOut()) {
            moveTo(RetrieveLastTicketState.DISPLAY_OUT);
        } else if (deviceRequest.isPrinterOut()) {
            moveTo(RetrieveLastTicketState.PRINTER_DEVICE_REQUEST_MESSAGE_RECEIVED);
        } else if (deviceRequest.isPrinterReceiptOutput()) {
            moveTo(RetrieveLastTicketState.PRINTER_RECEIPT_DEVICE_REQUEST_MESSAGE_RECEIVED);
        } else {
            stopMachineWithError(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL);
        }
    }

    /**
     * The whole card service response goes into the failure result, so the delegate gets both the
     * administration error and a REPRINT_LAST_TICKET_FAILED error that carries it.
     */
    private void handleFailure() {
        androidMainLoopSchedulerInstance.execute(() -> {
            PaymentAdministrationResult result = PaymentAdministrationResult.failure(cardServiceResponse);
            delegate.onPaymentAdministrationError(result);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.REPRINT_LAST_TICKET_FAILED, result));
        });
    }

    /**
     * A card service response that fails to parse only records the error and still passes through
     * the receipt state, so receipts collected earlier are delivered before finalising reports the
     * failure. A device request that fails to parse, or any other message, stops the run at once.
     */
    private void handleMessageReceived() {
        if (isCardServiceResponse(response)) {
            cardServiceResponse = fromXml(response, CardServiceResponse.class);
            if (cardServiceResponse == null) {
                error = MAPIError.CARD_SERVICE_RESPONSE_DESERIALIZATION_FAILED;
            }

            moveTo(RetrieveLastTicketState.CARD_SERVICE_RESPONSE_RECEIVED);
        } else if (isDeviceRequest(response)) {
            deviceRequest = fromXml(response, DeviceRequest.class);
            if (deviceRequest == null) {
                stopMachineWithError(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL);
            } else {
                moveTo(RetrieveLastTicketState.DEVICE_REQUEST_RECEIVED);
            }
        } else {
            stopMachineWithError(MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL);
        }
    }

    private void handleSuccess() {
        // Only overallResult is passed on in the success result, not the full response.
        androidMainLoopSchedulerInstance.execute(() -> delegate.onPaymentAdministrationSuccess(PaymentAdministrationResult.success(cardServiceResponse.overallResult())));
    }

    /**
     * Each receipt goes to the delegate only when at least one line was collected. For example, a
     * run with one printer output request of three lines and no receipt printer request prints
     * only the merchant receipt, then moves to finalising.
     */
    private void printReceipts() {
        if (!merchantReceipt.isEmpty()) {
            final PaymentReceipt receipt = PaymentReceipt.builder().plainTextLines(merchantReceipt).build();
            androidMainLoopSchedulerInstance.execute(() -> delegate.printMerchantReceiptAndSignature(receipt));
        }

        if (!customerReceipt.isEmpty()) {
            final PaymentReceipt receipt = PaymentReceipt.builder().plainTextLines(customerReceipt).build();
            androidMainLoopSchedulerInstance.execute(() -> delegate.printCustomerReceiptAndSignature(receipt));
        }

        moveTo(RetrieveLastTicketState.FINALISING);
    }

    private void printerDeviceRequestMessageReceived() {
        final List<String> lines = deviceRequest.output().textLines();
        if (lines != null && !lines.isEmpty()) {
            merchantReceipt = lines;
        }
        // The request is answered even when it carried no lines.
        moveTo(RetrieveLastTicketState.SEND_DEVICE_RESPONSE);
    }

    private void printerReceiptDeviceRequestMessageReceived() {
        final List<String> lines = deviceRequest.output().textLines();
        if (lines != null && !lines.isEmpty()) {
            customerReceipt = lines;
        }
        moveTo(RetrieveLastTicketState.SEND_DEVICE_RESPONSE);
    }

    private void requestRetrieveLastTicket() {
        // Sending blocks this thread until the first reply, a timeout or a lost connection
        // releases it.
        final CardServiceRequest cardServiceRequest = CardServiceRequest.retrieveLastTicket(workstationId, SocketMode.SINGLE, terminal);
        send(toXml(cardServiceRequest));
    }

    private void sendDeviceResponse() {
        // Answering a device request goes through send again, so the machine then waits for the
        // terminal's next message and loops back through handleMessageReceived.
        send(toXml(DeviceResponse.from(deviceRequest, null, false, workstationId)));
    }

    /**
     * Records the error and jumps straight to finalising, which skips receipt printing.
     */
    private void stopMachineWithError(MAPIError error) {
        this.error = error;
        moveTo(RetrieveLastTicketState.FINALISING);
    }

    @Override
    protected void moveTo(RetrieveLastTicketState state) {
        this.state = state;
        runState();
    }

    @Override
    public void connected() {
        moveTo(RetrieveLastTicketState.REQUEST_REPRINT_LAST_TICKET);
    }

    @Override
    public void connectionFailed() {
        error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
        moveTo(RetrieveLastTicketState.FINALISING);
    }

    @Override
    public void connectionLost() {
        // A timeout has already set its error and released the latch. A connection drop that
        // follows it keeps the timeout error and does not count down again.
        if (!MAPIError.RESPONSE_TIMEOUT.equals(error)) {
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            latchCountdown();
        }
    }

    @Override
    public void received(String response) {
        // The message is stored before the latch is released, so the waiting send sees it.
        this.response = response;
        latchCountdown();
    }

    public void retrieveLastTicket(final TerminalDelegate delegate) {
        MPALogging.log("Retrieve last ticket started");

        this.delegate = delegate;
        // Registering before connecting lets the connected or connectionFailed callback reach this
        // machine.
        opiService.addDelegate(this);
        moveTo(RetrieveLastTicketState.CONNECT_TO_TERMINAL);
    }

    @Override
    protected void runState() {
        MPALogging.log("Handling state: " + state);

        switch (state) {
            case CONNECT_TO_TERMINAL:
                opiService.connect();
                break;
            case REQUEST_REPRINT_LAST_TICKET:
                requestRetrieveLastTicket();
                break;
            case COMMUNICATE_ERROR_STATE:
                communicateErrorState();
                break;
            case COMMUNICATE_SUCCESS_STATE:
                moveTo(RetrieveLastTicketState.FINALISING);
                break;
            case DEVICE_REQUEST_RECEIVED:
                handleDeviceRequest();
                break;
            case DISPLAY_OUT:
                displayOutput();
                break;
            case SEND_DEVICE_RESPONSE:
                sendDeviceResponse();
                break;
            case PRINTER_DEVICE_REQUEST_MESSAGE_RECEIVED:
                printerDeviceRequestMessageReceived();
                break;
            case FINALISING:
                finalising();
                break;
            case PRINTER_RECEIPT_DEVICE_REQUEST_MESSAGE_RECEIVED:
                printerReceiptDeviceRequestMessageReceived();
                break;
            case CARD_SERVICE_RESPONSE_RECEIVED:
                printReceipts();
                break;
            default:
                break;
        }
    }

    protected void send(String request) {
        // A fresh single-count latch per request makes each await wait for exactly one countDown.
        // That countDown comes from received, connectionLost or t2Timeout on another thread, since
        // this one is blocked.
        latch = new CountDownLatch(1);
        opiService.sendToTerminal(request);


        try {
            latch.await();
        } catch (InterruptedException e) {
            // An interrupted wait is treated as a lost connection.
            MPALogging.log("Unable to await on CountDownLatch " + e);
            error = MAPIError.TERMINAL_CONNECTION_LOST;
            moveTo(RetrieveLastTicketState.FINALISING);
            return;
        }

        // Any error set while waiting, such as a timeout or a lost connection, skips handling the
        // reply.
        if (error == null) {
            handleMessageReceived();
        } else {
            moveTo(RetrieveLastTicketState.FINALISING);
        }
    }

    @Override
    public void t2Timeout() {
        // Setting RESPONSE_TIMEOUT before the countdown also stops a later connectionLost from
        // replacing it.
        error = MAPIError.RESPONSE_TIMEOUT;
        latchCountdown();
    }
}
