/*
 * Drives one card payment over the OPI terminal connection as a synchronous state machine:
 * startPayment or directlyStartPayment stores the payment and moves to CONNECT_TO_TERMINAL,
 * connected() then sends the CardServiceRequest, and each send waits until received() releases the
 * latch with a device request or the matching card service response. moveTo sets state and calls
 * runState directly, so states chain on the caller's stack until one waits on a delegate callback
 * or on the terminal. Device requests are answered with DeviceResponse messages, and the handlers
 * in this package feed user answers back through the static accessors. After the card service
 * response come receipts, signature, disconnect and the success or error report, which runs on the
 * main loop scheduler.
 */
package eu.elnerex.mapi.opi.de.payment.machine;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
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
import eu.elnerex.mapi.opi.de.payment.DeviceRequest;
import eu.elnerex.mapi.opi.de.payment.DeviceResponse;
import eu.elnerex.mapi.opi.de.payment.OpiOutputStateMachine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class PaymentStateMachine extends OpiOutputStateMachine<PaymentStateMachine.State, PaymentDelegate> implements Channel0Client.Delegate {

	/**
	 * Longest wait in send for a terminal reply before opiService.t2Timeout() is called.
	 */
	public static final long T2_TIMEOUT_IN_SECONDS = 130L;

	public enum State {
		REQUEST_PAYMENT,
		DEVICE_REQUEST_RECEIVED,
		DISPLAY_OUT,
		INPUT_COMMAND,
		DISPENSER,
		SEND_DEVICE_RESPONSE,
		PRINTER_RECEIPT_OUT,
		PRINTER_OUT,
		CARD_SERVICE_RESPONSE_RECEIVED,
		PRINT_RECEIPTS,
		PRINT_MERCHANT_RECEIPT,
		FINALISING_PAYMENT,
		DISCONNECT_FROM_TERMINAL,
		COMMUNICATE_PAYMENT_SUCCESS_STATE,
		DRAW_CUSTOMER_SIGNATURE,
		PRINT_CUSTOMER_RECEIPT,
		COMMUNICATE_ERROR_STATE,
		CONNECT_TO_TERMINAL,
		COMMUNICATE_PAYMENT_ERROR_STATE,
		ASK_FOR_CUSTOMER_SIGNATURE
	}

	private boolean usePreSelectedCard;
	private Payment payment;
	private CardCircuit cardCircuit;

	private CardServiceResponse cardServiceResponse;
	private byte[] customerSignature;

	/**
	 * Both receipts start empty and are replaced by the text lines of PRINTER_OUT and
	 * PRINTER_RECEIPT_OUT device requests; PRINT_RECEIPTS skips a list that stays empty.
	 */
	private List<String> merchantReceipt = new ArrayList<>();
	private List<String> customerReceipt = new ArrayList<>();
	/**
	 * input, abort and command are filled by the callback handlers and read by sendDeviceResponse;
	 * input and command are cleared after each response, abort is reset to false only in
	 * inputCommand.
	 */
	private String input;
	private boolean abort;
	private String command;
	/**
	 * Kept so an incoming card service response is accepted only when its requestId equals this
	 * request's.
	 */
	private CardServiceRequest request;
	private SocketMode socketMode;

	// Accessors used by the callback handlers in this package
	static void setAbort(PaymentStateMachine machine, boolean abort) {
		machine.abort = abort;
	}

	static void setCommand(PaymentStateMachine machine, String command) {
		machine.command = command;
	}

	static void setInput(PaymentStateMachine machine, String input) {
		machine.input = input;
	}

	/**
	 * Sends the device response without changing state, unlike InputCommandHandler, so state stays
	 * DISPENSER while the response is sent and the next reply awaited.
	 */
	static void triggerDeviceResponse(PaymentStateMachine machine) {
		machine.sendDeviceResponse();
	}

	/**
	 * Runs the new state at once on the calling thread; a handler that calls moveTo again nests
	 * deeper, so for example a printer device request runs DEVICE_REQUEST_RECEIVED, PRINTER_OUT
	 * and SEND_DEVICE_RESPONSE in one call chain.
	 */
	@Override
	protected void moveTo(State newState) {
		state = newState;
		runState();
	}

	/**
	 * Uses no card circuit and SINGLE socket mode, which suits every payment type except
	 * CARD_CIRCUIT.
	 */
	public void startPayment(final Payment payment, PaymentDelegate outputDelegate) {
		startPayment(payment, null, outputDelegate, SocketMode.SINGLE);
	}

	public void startPayment(final Payment payment, final CardCircuit cardCircuit, PaymentDelegate outputDelegate, SocketMode socketMode) {
		MPALogging.log("Payment started: "+payment.toString());
		this.payment = payment;
		this.cardCircuit = cardCircuit;
		super.delegate = outputDelegate;
		this.socketMode = socketMode;
		moveTo(State.CONNECT_TO_TERMINAL);
	}

	public PaymentStateMachine(
		Serializer serializer,
		OpiService opiService,
		ExternalTerminal externalTerminal
	) {
		super(serializer,
			opiService,
			State.SEND_DEVICE_RESPONSE,
			externalTerminal
		);
		// Registers for connection and message callbacks; each of the three communicate states
		// removes this delegate again.
		opiService.addDelegate(this);
	}

	/**
	 * Asks only when a signature was actually drawn for a "Signature" authentication; the
	 * SignatureAskedHandler then moves to FINALISING_PAYMENT, otherwise finalising follows
	 * directly.
	 */
	private void askForCustomerSignature() {
		if("Signature".equals(cardServiceResponse.cardHolderAuthentication()) && customerSignature != null) {
			androidMainLoopSchedulerInstance.execute(() -> {
				delegate.askCustomerSignature(new SignatureAskedHandler(this));
			});
		} else {
			moveTo(State.FINALISING_PAYMENT);
		}
	}

	private void cardServiceResponseReceived() {
		// A signature is drawn only when the terminal asks for "Signature" and the overall result
		// is SUCCESS; every other response goes straight to receipt printing.
		moveTo("Signature".equals(cardServiceResponse.cardHolderAuthentication()) && cardServiceResponse.overallResult().equals(ResultState.SUCCESS) ? State.DRAW_CUSTOMER_SIGNATURE : State.PRINT_RECEIPTS);
	}

	private void communicateErrorState() {
		ElkLogger.instance().log(
			LogRequest.builder()
				.terminal_action_type(payment.type().toString())
				.protocol(terminal.terminalType().toString())
				.terminal_action_result(error.description())
				.terminal_action_status(LogStatus.COMPLETED)
				.type(LogType.TERMINAL_ACTION)
		.build());

		// Closes the connection before notifying, and the delegate receives both the raw MAPIError
		// and an Error wrapping it.
		opiService.disconnect();
		androidMainLoopSchedulerInstance.execute(() -> {
			delegate.onError(error);
			delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
		});
		opiService.removeDelegate(this);
	}

	private void communicatePaymentErrorState() {
		// Without a card service response the delegate gets no callback here, only the delegate
		// removal.
		if (cardServiceResponse != null) {
			androidMainLoopSchedulerInstance.execute(() -> {
				PaymentResult paymentResult = PaymentResult.failure(cardServiceResponse);
				if (delegate instanceof PaymentDelegate) {
					delegate.onPaymentError(paymentResult);
				}
				delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.PAYMENT_ERROR, paymentResult));
			});
		}
		opiService.removeDelegate(this);
	}

	private void communicatePaymentSuccessState() {
		androidMainLoopSchedulerInstance.execute(() -> {
			delegate.onPaymentSuccess(PaymentResult.success(cardServiceResponse));
		});
		opiService.removeDelegate(this);
	}

	/**
	 * The checks run in a fixed order, so a request flagged both as input and as display output is
	 * handled as INPUT_COMMAND; a request matching none of them ends the payment with
	 * RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL.
	 */
	private void deviceRequestReceived() {
		State nextState;
		if (deviceRequest.isInput()) {
			nextState = State.INPUT_COMMAND;
		}
		else if (deviceRequest.isDispenser()) {
			nextState = State.DISPENSER;
		}
		else if (deviceRequest.isDisplayOut()) {
			nextState = State.DISPLAY_OUT;
		}
		else if (deviceRequest.isPrinterOut()) {
			nextState = State.PRINTER_OUT;
		}
		else if (deviceRequest.isPrinterReceiptOutput()) {
			nextState = State.PRINTER_RECEIPT_OUT;
		}
		else {
			error = MAPIError.RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL;
			nextState = State.COMMUNICATE_ERROR_STATE;
		}
		moveTo(nextState);
	}

	private void dispenser() {
		// Waits for the delegate; DeliveryBoxHandler.proceed then sends the device response, with
		// abort set on refusal.
		super.delegate.onDeliverGoodsOrServices(new DeliveryBoxHandler(this));
	}

	private void drawCustomerSignature() {
		androidMainLoopSchedulerInstance.execute(() -> {
			// The drawn bytes become the signature for both receipts, after which printing resumes
			// from the callback's thread.
			delegate.drawCustomerSignature(bs -> {
				customerSignature = bs;
				moveTo(State.PRINT_RECEIPTS);
			});
		});
	}

	/**
	 * The connection is closed before the transaction is logged and before the result is reported,
	 * so the report states run after DISCONNECT_FROM_TERMINAL has returned.
	 */
	private void finalizingPayment() {
		moveTo(State.DISCONNECT_FROM_TERMINAL);

		ElkLogger.instance().log(
			LogRequest.builder()
				.transaction_type(payment.type().toString())
				.protocol(terminal.terminalType().toString())
				.transaction_result(cardServiceResponse != null ? cardServiceResponse.overallResult().toString() : null)
				.transaction_status(LogStatus.COMPLETED)
				.type(LogType.TRANSACTION)
		.build());

		moveTo(
			cardServiceResponse != null && ResultState.SUCCESS.equals(cardServiceResponse.overallResult()) ?
				State.COMMUNICATE_PAYMENT_SUCCESS_STATE :
				State.COMMUNICATE_PAYMENT_ERROR_STATE);
	}

	private void handleMessageReceived() {
		State nextState;
		// response holds the last raw message set by received(); a card service response for
		// another request returns without a state change, leaving the machine where it was.
		if (isDeviceRequest(response)) {
			deviceRequest = fromXml(response, DeviceRequest.class);
			nextState = State.DEVICE_REQUEST_RECEIVED;
		} else if (isCardServiceResponse(response)) {
			cardServiceResponse = fromXml(response, CardServiceResponse.class);
			if (response != null && cardServiceResponse.requestId().equals(request.requestId())) {
				nextState = State.CARD_SERVICE_RESPONSE_RECEIVED;
			}
			else {
				return;
			}
		} else {
			throw new UnsupportedOperationException("Unable to process response: " + response);
		}
		moveTo(nextState);
	}

	/**
	 * Clears the previous answer so a stale input or abort cannot reach the next device response.
	 */
	private void inputCommand() {
		final List<String> textLines = deviceRequest.output().textLines();
		final String commandName = deviceRequest.input().command();
		input = null;
		abort = false;

		// When the request carries no text lines or no command name, the delegate is not asked and
		// no state change follows from here.
		if (textLines != null && !textLines.isEmpty() && commandName != null && !commandName.isEmpty()) {
			super.delegate.inputCommand(
				textLines,
				commandName,
				deviceRequest.input().length(),
				new InputCommandHandler(this, commandName));
		}
	}

	/**
	 * Decides whether received() wakes the waiting send; parsing a card service response here also
	 * stores it in cardServiceResponse, whether or not its requestId matches.
	 */
	private boolean paymentRelatedResponse(String response) {
		if (isDeviceRequest(response)) {
			return true;
		}
		else if (isCardServiceResponse(response)) {
			cardServiceResponse = fromXml(response, CardServiceResponse.class);
			return cardServiceResponse.requestId().equals(request.requestId());
		}
		return false;
	}

	private void printCustomerReceipts() {
		// The receipt is built inside the scheduled task, so it reads customerReceipt and
		// customerSignature when the task runs, whereas printMerchantReceipt captures them before
		// scheduling.
		androidMainLoopSchedulerInstance.execute(() -> {
			final PaymentReceipt receipt = PaymentReceipt.builder()
				.plainTextLines(customerReceipt)
				.signature(customerSignature)
			.build();
			delegate.printCustomerReceiptAndSignature(receipt);
		});
	}

	private void printMerchantReceipt() {
		final PaymentReceipt receipt = PaymentReceipt.builder()
			.plainTextLines(merchantReceipt)
			.signature(customerSignature)
		.build();
		androidMainLoopSchedulerInstance.execute(() -> {
			delegate.printMerchantReceiptAndSignature(receipt);
		});
	}

	private void printerOut() {
		// An empty or missing output keeps the receipt already stored; either way the terminal
		// gets a device response.
		if (deviceRequest.output() != null && !deviceRequest.output().textLines().isEmpty()) {
			merchantReceipt = deviceRequest.output().textLines();
		}
		moveTo(State.SEND_DEVICE_RESPONSE);
	}

	private void printerReceiptOut() {
		if (deviceRequest.output() != null && !deviceRequest.output().textLines().isEmpty()) {
			customerReceipt = deviceRequest.output().textLines();
		}
		moveTo(State.SEND_DEVICE_RESPONSE);
	}

	/**
	 * Each moveTo returns before the next check, so the merchant receipt, the customer receipt and
	 * then the signature question are handled in that order within one call.
	 */
	private void printerReceipts() {
		if (merchantReceipt != null && !merchantReceipt.isEmpty()) {
			moveTo(State.PRINT_MERCHANT_RECEIPT);
		}
		if (customerReceipt != null && !customerReceipt.isEmpty()) {
			moveTo(State.PRINT_CUSTOMER_RECEIPT);
		}
		moveTo(State.ASK_FOR_CUSTOMER_SIGNATURE);
	}

	private void requestPayment() {
		// Picks the request builder by payment type; cardCircuit is used only for CARD_CIRCUIT,
		// and usePreSelectedCard only for the default sale request.
		switch(payment.type()) {
		case REFUND:
			this.request = CardServiceRequest.refund(this.payment, this.workstationId, this.socketMode, terminal);
			break;
		case VOID:
			this.request = CardServiceRequest.reversal(this.payment, this.workstationId, this.socketMode, terminal);
			break;
		case PREAUTHORIZATION:
			this.request = CardServiceRequest.preauthorization(this.payment, this.workstationId, this.socketMode, terminal);
			break;
		case EXTENDED_PREAUTHORIZATION:
			this.request = CardServiceRequest.extendedPreauthorization(this.payment, this.workstationId, this.socketMode, terminal);
			break;
		case FINANCIAL_ADVICE:
			this.request = CardServiceRequest.financialAdvice(this.payment, this.workstationId, this.socketMode, terminal);
			break;
		case EXTENDED_FINANCIAL_ADVICE:
			this.request = CardServiceRequest.extendedFinancialAdvice(this.payment, this.workstationId, this.socketMode, terminal);
			break;
		case CARD_CIRCUIT:
			this.request = CardServiceRequest.cardCircuit(this.payment, this.cardCircuit, this.workstationId, this.socketMode, terminal);
			break;
		case AUTHORISATION_BY_VOICE:
			this.request = CardServiceRequest.authorisationByVoice(this.payment, this.workstationId, this.socketMode, terminal);
			break;
		default:
			this.request = CardServiceRequest.sale(this.payment, this.workstationId, this.usePreSelectedCard, this.socketMode, terminal);
			break;
		}
		send(toXml(request));
	}

	private void sendDeviceResponse() {
		// input and command are cleared after building, so a later device response without new
		// user input carries none.
		final DeviceResponse response = DeviceResponse.from(deviceRequest, input, abort, command, workstationId);
		input = null;
		command = null;
		send(toXml(response));
	}

	//
	// Channel0Client.Delegate
	//

	@Override
	public void connected() {
		moveTo(State.REQUEST_PAYMENT);
	}

	@Override
	public void connectionFailed() {
		error = MAPIError.FAILED_TO_CONNECT_TO_TERMINAL;
		moveTo(State.COMMUNICATE_ERROR_STATE);
	}

	@Override
	public void connectionLost() {
		// Ignored after a response timeout or while sending a device response; otherwise the error
		// is set and either the waiting send handles it or the error state runs here.
		if (!MAPIError.RESPONSE_TIMEOUT.equals(error) && !State.SEND_DEVICE_RESPONSE.equals(state)) {
			error = MAPIError.TERMINAL_CONNECTION_LOST;
			if (latch != null && latch.getCount() > 0) {
				// send is waiting for a reply: waking it lets send run the error state.
				latchCountdown();
			} else {
				moveTo(State.COMMUNICATE_ERROR_STATE);
			}
		}
	}

	/**
	 * Same as startPayment with SINGLE mode and no card circuit, but marks the sale request to use
	 * the preselected card.
	 */
	public void directlyStartPayment(final Payment payment, final PaymentDelegate outputDelegate) {
		MPALogging.log("Payment started directly: "+payment.toString());
		usePreSelectedCard = true;
		this.payment = payment;
		super.delegate = outputDelegate;
		this.socketMode = SocketMode.SINGLE;
		moveTo(State.CONNECT_TO_TERMINAL);
	}

	@Override
	public void received(String response) {
		// The raw message is stored even when it is not payment related, and only payment-related
		// messages release the waiting send.
		this.response = response;
		if (paymentRelatedResponse(response)) {
			latchCountdown();
		}
	}

	@Override
	protected void runState() {
		MPALogging.log("Handling state: "+state);
		switch (state) {
		case CONNECT_TO_TERMINAL:
			connectToTerminal();
			break;
		case REQUEST_PAYMENT:
			requestPayment();
			break;
		case DEVICE_REQUEST_RECEIVED:
			deviceRequestReceived();
			break;
		case DISPLAY_OUT:
			displayOutput();
			break;
		case INPUT_COMMAND:
			inputCommand();
			break;
		case DISPENSER:
			dispenser();
			break;
		case SEND_DEVICE_RESPONSE:
			sendDeviceResponse();
			break;
		case PRINTER_OUT:
			printerOut();
			break;
		case CARD_SERVICE_RESPONSE_RECEIVED:
			cardServiceResponseReceived();
			break;
		case DRAW_CUSTOMER_SIGNATURE:
			drawCustomerSignature();
			break;
		case ASK_FOR_CUSTOMER_SIGNATURE:
			askForCustomerSignature();
			break;
		case PRINT_RECEIPTS:
			printerReceipts();
			break;
		case PRINT_CUSTOMER_RECEIPT:
			printCustomerReceipts();
			break;
		case PRINT_MERCHANT_RECEIPT:
			printMerchantReceipt();
			break;
		case  PRINTER_RECEIPT_OUT:
			printerReceiptOut();
			break;
		case FINALISING_PAYMENT:
			finalizingPayment();
			break;
		case DISCONNECT_FROM_TERMINAL:
			opiService.disconnect();
			break;
		case COMMUNICATE_PAYMENT_SUCCESS_STATE:
			communicatePaymentSuccessState();
			break;
		case COMMUNICATE_PAYMENT_ERROR_STATE:
			communicatePaymentErrorState();
			break;
		case COMMUNICATE_ERROR_STATE:
			communicateErrorState();
			break;
		default:
			throw new UnsupportedOperationException("Unsupported state: "+state);
		}
	}
	
	/**
	 * Blocks the calling thread for up to T2_TIMEOUT_IN_SECONDS; with an error already set nothing
	 * is sent and the payment is finalised instead.
	 */
	protected void send(String message) {
		if (error == null) {
			latch = new CountDownLatch(1);
			opiService.sendToTerminal(message);
			try {
				// On timeout execution still continues below, so the next step depends on whether
				// error has been set meanwhile.
				if (!latch.await(T2_TIMEOUT_IN_SECONDS, TimeUnit.SECONDS)) {
					MPALogging.log("T2 timeout while waiting for terminal response");
					opiService.t2Timeout();
				}
			} catch (InterruptedException e) {
				MPALogging.log("Unable to await on CountDownLatch "+e);
				error = MAPIError.TERMINAL_CONNECTION_LOST;
			}
			// Example: connectionLost during the wait sets TERMINAL_CONNECTION_LOST and counts the
			// latch down, so this check sends the machine to COMMUNICATE_ERROR_STATE instead of
			// parsing a reply.
			if (error == null) {
				handleMessageReceived();
			}
			else {
				moveTo(State.COMMUNICATE_ERROR_STATE);
			}
		}
		else {
			moveTo(State.FINALISING_PAYMENT);
		}
	}

	@Override
	public void t2Timeout() {
		// Once this is set, connectionLost ignores the later disconnect and the next send skips
		// straight to FINALISING_PAYMENT.
		error = MAPIError.RESPONSE_TIMEOUT;
	}

}
