/*
 * Runs one OPI exchange with a payment terminal over a virtual socket. It registers a message
 * listener, fixes the workstation id and writes the service request that a subclass builds. Then
 * it sorts each incoming terminal message: device requests go by type, output target and ticket
 * type to display, print, journal, e-journal and e-receipt handlers, and a service response with a
 * matching request id is parsed. Receipt printing, customer identification, signatures and the
 * result for the delegate follow. All steps share state through context(), and the nested builders
 * must set the mapper, socket delegate and flow delegate before start() is called.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.CashierInput;
import eu.elnerex.mapi.core.payment.CommandRequest;
import eu.elnerex.mapi.core.payment.DisplayTextRequest;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.MainTextRequest;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.TextlineFormatting;
import eu.elnerex.mapi.core.payment.receipt.Barcode;
import eu.elnerex.mapi.core.payment.receipt.Logo;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.terminal.LanguageCode;
import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;
import eu.elnerex.mapi.opi.core.util.AbstractBuilder;
import eu.elnerex.mapi.opi.core.OpiMessageAnalyzer;
import eu.elnerex.mapi.opi.nl.domain.Delegate;
import eu.elnerex.mapi.opi.nl.domain.LogLevel;
import eu.elnerex.mapi.opi.nl.domain.Logger;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.domain.XmlMapper;
import eu.elnerex.mapi.opi.nl.payment.OpiConnectionManager;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractMessage;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.Command;
import eu.elnerex.mapi.opi.nl.transfer_objects.DeviceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.DeviceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceipt;
import eu.elnerex.mapi.opi.nl.transfer_objects.OutDeviceTargetType;
import eu.elnerex.mapi.opi.nl.transfer_objects.OutResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.Output;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.TextLine;
import eu.elnerex.mapi.core.Workstation;
import eu.elnerex.mapi.opi.nl.xml.SimpleXmlMapper;

import java.util.Optional;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static eu.elnerex.mapi.opi.core.util.UsefulMethods.notNull;

/**
 * Basis class for opi based state machines.
 */
public abstract class AbstractOpiNlStateMachine<S extends AbstractOpiNlStateMachine<S, R>, R extends AbstractResponse>
		extends AbstractContextStateMachine<OpiNlStateMachineStateType, S, OpiNlStateMachineContext<R>> {

	/**
	 * Used to read from and write to the virtual socket
	 */
	protected OpiCommunicationDelegate communicationDelegate;

	/**
	 * Optional logger to use
	 */
	private Logger logger;

	/**
	 * Connection manager for the terminal socket
	 */
	protected OpiConnectionManager socketManager;

	/**
	 * Used to extract the request id from the received messages
	 */
	private final OpiMessageAnalyzer opiMessageAnalyzer = new OpiMessageAnalyzer();

	/**
	 * Optional text encoding used in the opi messages. UTF-8 is default.
	 */
	protected Charset characterEncoding = Charset.forName("UTF-8");

	/**
	 * The workstation id of the client. Defaults to the id given by Workstation.
	 */
	private String workstationId = Workstation.id();

	/**
	 * Converts the messages to and from XML
	 */
	protected XmlMapper xmlMapper;

	/**
	 * Takes the machine typed as this class because the builders hold their construction as the
	 * type variable S, through which this private field cannot be reached.
	 */
	static void setLogger(AbstractOpiNlStateMachine abstractOpiNlStateMachine, Logger logger) {
		abstractOpiNlStateMachine.logger = logger;
	}

	/**
	 * Replaces the Workstation.id() default; it must be set before start(), since
	 * DETERMINING_WORKSTATION_ID copies the field into the context.
	 */
	static void setWorkstationId(AbstractOpiNlStateMachine instance, String workstationId) {
		instance.workstationId = workstationId;
	}

	/**
	 * Gives code in this package a way to trigger the private abort input response for the device
	 * request currently held in the context.
	 */
	static void invokeSendAbortInputDeviceResponse(AbstractOpiNlStateMachine instance) {
		instance.sendAbortInputDeviceResponse();
	}

	/**
	 * Each case does its own work and then asks for any follow-up states through nextState, in the
	 * order the calls appear; a case that calls no nextState asks for no follow-up from here.
	 */
	@Override
	protected void handleState(OpiNlStateMachineStateType stateType) {
		log(LogLevel.DEBUG, "Handling state: " + stateType);
		switch (stateType) {

		// The listener is registered before the service request is written, so the terminal's
		// reply already has a listener to reach.
		case REGISTERING_ON_VIRTUAL_SOCKET:
			registerInternalOpiMessageListener();
			nextState(OpiNlStateMachineStateType.DETERMINING_WORKSTATION_ID);
			break;

		// Device responses built later (input and abort) read the workstation id from the context,
		// so it is copied there before any request is sent.
		case DETERMINING_WORKSTATION_ID:
			context().workstationId(workstationId);
			nextState(OpiNlStateMachineStateType.SENDING_SERVICE_REQUEST);
			break;

		// The request id is kept in the context so that ANALYSING_NEW_TERMINAL_MESSAGE can tell
		// this machine's service response from other traffic.
		case SENDING_SERVICE_REQUEST:
			AbstractMessage abstractServiceRequest = getServiceRequest(context());
			context().requestId(abstractServiceRequest.requestId());
			String serviceRequestXml = xmlMapper.convertToString(abstractServiceRequest);
			log(LogLevel.TRACE, serviceRequestXml);
			// Outgoing bytes use characterEncoding, and incoming bytes are decoded with the same
			// charset, so one setting governs both directions.
			communicationDelegate.write(serviceRequestXml.getBytes(characterEncoding));
			nextState(OpiNlStateMachineStateType.WAITING_FOR_TERMINAL_ANWSER);
			break;

		// Builds a standalone abort with an empty PosData and this machine's workstation id;
		// context().requestId() is left as it is, so responses are still matched against the
		// original service request's id.
		case ABORT_REQUEST:
			ServiceRequest abortRequest = ServiceRequest.builder()
					.requestType(RequestType.ABORT_REQUEST.value())
					.workstationId(workstationId)
					.posData(new PosData())
					.build();
			String abortRequestXml = xmlMapper.convertToString(abortRequest);
			log(LogLevel.TRACE, abortRequestXml);
			communicationDelegate.write(abortRequestXml.getBytes(characterEncoding));
			nextState(OpiNlStateMachineStateType.WAITING_FOR_TERMINAL_ANWSER);
			break;

		// The decoded text is stored in the context because the later parse steps read the text,
		// not the raw bytes.
		case ANALYSING_NEW_TERMINAL_MESSAGE:
			String newTerminalMessage = new String(context().newTerminalMessage(), characterEncoding);
			context().newTerminalMessageText(newTerminalMessage);
			log(LogLevel.TRACE, newTerminalMessage);
			// Device requests are accepted with any request id, not only the one in the context; a
			// device request without a request id asks for no state and is dropped without a log
			// entry.
			if (opiMessageAnalyzer.isDeviceRequest(newTerminalMessage)) {
				if (opiMessageAnalyzer.extractRequestId(newTerminalMessage).isPresent()) {
					nextState(OpiNlStateMachineStateType.PROCESSING_DEVICE_REQUEST);
				}
				break;
			}

			// Only a response whose id equals the stored one is processed. For example, id "7"
			// with "7" in the context leads to PROCESSING_SERVICE_RESPONSE, while id "8" or a
			// missing id is logged and dropped.
			Optional<String> requestIdOfNewTerminalMessage = opiMessageAnalyzer.extractRequestId(newTerminalMessage);
			if (requestIdOfNewTerminalMessage.isPresent()
					&& requestIdOfNewTerminalMessage.get().equals(context().requestId())) {
				nextState(OpiNlStateMachineStateType.PROCESSING_SERVICE_RESPONSE);
			}
			else {
				log(LogLevel.DEBUG, "Discarding message: not for this state machine (unmatched request ID "
						+ requestIdOfNewTerminalMessage.orElse(null) + " )");
			}
			break;

		// The parsed request stays in the context, where every later device-request state reads
		// its output, input and request id.
		case PROCESSING_DEVICE_REQUEST:
			DeviceRequest deviceRequest = xmlMapper.convertToInstance(context().newTerminalMessageText(), DeviceRequest.class);
			context().deviceRequest(deviceRequest);
			switch (deviceRequest.requestType()) {
			case INPUT:
				nextState(OpiNlStateMachineStateType.PROCESSING_INPUT_DEVICE_REQUEST);
				// An input request that also carries output asks for its input state first and
				// then the output state, so the display text is handled along with the input.
				if (deviceRequest.output() != null) {
					nextState(OpiNlStateMachineStateType.PROCESSING_OUTPUT_DEVICE_REQUEST);
				}
				break;
			case OUTPUT:
				nextState(OpiNlStateMachineStateType.PROCESSING_OUTPUT_DEVICE_REQUEST);
				// An OUTPUT request must carry an output element, because its target is read here
				// without a null check; delivery-box output gets no device response requested at
				// this point.
				if (!OutDeviceTargetType.DELIVERY_BOX.equals(deviceRequest.output().outDeviceTarget())) {
					handleDeviceRequest();
				}
				break;
			// An unsupported request type still asks for a device response before the exception is
			// thrown.
			default:
				handleDeviceRequest();
				throw new RuntimeException("DeviceRequest with requestType " + deviceRequest.requestType()
						+ " is currently not supported");
			}
			break;

		// Picks the handler state from the output target; a target not listed falls into the empty
		// default and asks for no follow-up.
		case PROCESSING_OUTPUT_DEVICE_REQUEST:
			switch (context().deviceRequest().output().outDeviceTarget()) {
			case PRINTER:
				nextState(OpiNlStateMachineStateType.PROCESSING_PRINTER_OUTPUT);
				break;
			case JOURNAL_PRINTER:
				nextState(OpiNlStateMachineStateType.PROCESSING_JOURNAL_PRINTER_OUTPUT);
				break;
			case CUSTOMER_DISPLAY:
				nextState(OpiNlStateMachineStateType.PROCESSING_CUSTOMER_DISPLAY_OUTPUT);
				break;
			case CASHIER_DISPLAY:
				nextState(OpiNlStateMachineStateType.PROCESSING_CASHIER_DISPLAY_OUTPUT);
				break;
			case DELIVERY_BOX:
				nextState(OpiNlStateMachineStateType.PROCESSING_DELIVERY_BOX_OUTPUT);
				break;
			case E_JOURNAL:
				nextState(OpiNlStateMachineStateType.PROCESSING_E_JOURNAL_OUTPUT);
				break;
			default:
			}

			break;

		// The display cases act at once through the delegate and ask for no further state.
		case PROCESSING_CASHIER_DISPLAY_OUTPUT:
			handleDisplayCashier();
			break;
		case PROCESSING_CUSTOMER_DISPLAY_OUTPUT:
			handleCustomerDisplay();
			break;
		// When an e-receipt is attached, its state is asked for before the ticket-type state. A
		// null ticket type makes the enum switch throw a NullPointerException, and an unlisted
		// type throws the RuntimeException below.
		case PROCESSING_PRINTER_OUTPUT:
			if (context().deviceRequest().output().eReceipt() != null) {
				nextState(OpiNlStateMachineStateType.PROCESSING_E_RECEIPT_OUTPUT);
			}
			switch (context().deviceRequest().output().ticketType()) {
			case CUSTOMER_RECEIPT:
				nextState(OpiNlStateMachineStateType.PROCESSING_CUSTOMER_RECEIPT_PRINTER);
				break;
			case MERCHANT_RECEIPT:
				nextState(OpiNlStateMachineStateType.PROCESSING_MERCHANT_RECEIPT_PRINTER);
				break;
			case DCC_OFFER:
				nextState(OpiNlStateMachineStateType.PROCESSING_DCC_OFFER_PRINTER);
				break;
			default:
				throw new RuntimeException("DeviceRequest with ticketType "
						+ context().deviceRequest().output().ticketType() + " is currently not supported");
			}
			break;
		// Stores the customer receipt lines and their print flag; sub-menu flows also print them
		// here.
		case PROCESSING_CUSTOMER_RECEIPT_PRINTER:
			handleProcessPrinterAndJournalOutputDeviceRequest();
			break;
		// Merchant lines are only stored here; they are printed later, when
		// PRINTING_RECEIPTS_AND_STORING_E_JOURNAL finds them in the context.
		case PROCESSING_MERCHANT_RECEIPT_PRINTER:
			context().merchantReceipt(context().deviceRequest().output().textLines());
			break;
		// The DCC offer lines are stored and handed to the delegate's print call at once.
		case PROCESSING_DCC_OFFER_PRINTER:
			handleProcessDccOffer();
			break;
		case PROCESSING_JOURNAL_PRINTER_OUTPUT:
			context().journalReceipt(context().deviceRequest().output().textLines());
			break;

		// The e-journal is cut out of the raw message text as XML, not taken from the parsed
		// DeviceRequest.
		case PROCESSING_E_JOURNAL_OUTPUT:
			String eJournal = opiMessageAnalyzer.retrieveEJournalXml(context().newTerminalMessageText());
			context().eJournal(eJournal);
			break;
		// Delivery-box output goes to an overridable hook that does nothing in this class.
		case PROCESSING_DELIVERY_BOX_OUTPUT:
			processDeliveryBoxOutput();
			break;

		case PROCESSING_E_RECEIPT_OUTPUT:
			processEReceipt();
			break;

		// input().command() is read without a null check, so an input request must carry a
		// command. When there is no output or no usable text, nothing is asked and no state
		// follows. Otherwise the cashier listener receives this machine for the later reply.
		case PROCESSING_INPUT_DEVICE_REQUEST:
			Command command = context().deviceRequest().input().command();
			// Cashier input is only asked when the input request has an output holding at least one
			// non-null text line.
			Optional<CashierInput> cashierInput = context().deviceRequest().output() == null ? Optional.empty()
					: processCashierDisplayOutputDeviceRequest().map(text -> new CashierInput(text, new CommandRequest(
					command.minLength(),
					command.maxLength(),
					command.timeOut(),
					command.unpredicatableNumber(),
					command.command()
			)));
			if (cashierInput.isPresent()) {
				context().delegate().askCashierInput(cashierInput.get(), new CashierInputListener(this));
				nextState(OpiNlStateMachineStateType.WAITING_FOR_TERMINAL_ANWSER);
			}
			break;

		// Acknowledges the current device request with a SUCCESS output response.
		case SENDING_DEVICE_RESPONSE:
			handleSuccessDeviceResponse();
			break;

		case PROCESSING_SERVICE_RESPONSE:
			handleServiceResponse();
			break;

		// Each collected item that notNull accepts asks for its own state, in the order customer,
		// merchant, journal, e-journal and DCC offer. For example, with only a customer receipt
		// and an e-journal set, PRINTING_CUSTOMER_RECEIPT is asked for before STORING_E_JOURNAL.
		case PRINTING_RECEIPTS_AND_STORING_E_JOURNAL:
			if (notNull(context().customerReceipt())) {
				nextState(OpiNlStateMachineStateType.PRINTING_CUSTOMER_RECEIPT);
			}
			if (notNull(context().merchantReceipt())) {
				nextState(OpiNlStateMachineStateType.PRINTING_MERCHANT_RECEIPT);
			}
			if (notNull(context().journalReceipt())) {
				nextState(OpiNlStateMachineStateType.PRINTING_JOURNAL_RECEIPT);
			}
			if (notNull(context().eJournal())) {
				nextState(OpiNlStateMachineStateType.STORING_E_JOURNAL);
			}
			if (notNull(context().dccOffer())) {
				nextState(OpiNlStateMachineStateType.PRINTING_DCC_OFFER);
			}
			break;

		case PRINTING_CUSTOMER_RECEIPT:
			handlePrintCustomerReceipt();
			break;
		case PRINTING_MERCHANT_RECEIPT:
			handlePrintMerchantReceipt();
			break;
		case PRINTING_JOURNAL_RECEIPT:
			handlePrintJournalReceipt();
			break;
		case STORING_E_JOURNAL:
			handleStoreEJournal();
			break;
		case PRINTING_DCC_OFFER:
			handlePrintDccOffer();
			break;
		// Only asks the delegate; the listener, which holds this machine, decides what happens
		// after the answer.
		case ASKING_CUSTOMER_IDENTIFICATION:
			context().delegate().askCustomerIdentification(new CustomerIdentificationListener(this));
			break;
		// At most one signature is asked for here: the merchant's takes precedence, the customer's
		// is asked for only when the merchant's is not needed, and with neither the result is
		// returned directly.
		case ASKING_SIGNATURE:
			if (requestMerchantSignature(context().serviceResponse())) {
				nextState(OpiNlStateMachineStateType.ASKING_MERCHANT_SIGNATURE);
			}
			else if (requestCustomerSignature(context().serviceResponse())) {
				nextState(OpiNlStateMachineStateType.ASKING_CUSTOMER_SIGNATURE);
			}
			else {
				nextState(OpiNlStateMachineStateType.RETURNING_RESULT);
			}
			break;
		case ASKING_MERCHANT_SIGNATURE:
			context().delegate().askMerchantSignature(new MerchantSignatureListener(this));
			break;
		case ASKING_CUSTOMER_SIGNATURE:
			context().delegate().askCustomerSignature(new CustomerSignatureListener(this));
			break;
		case RETURNING_RESULT:
			handleReturningResult();
			break;
		// The final state only tells the base machine that this run has stopped.
		case STOPPING_STATE_MACHINE:
			notifyStopped();
			break;
		}
	}

	/**
	 * Starts with an empty context; the builders fill the context and the fields afterwards.
	 */
	public AbstractOpiNlStateMachine() {
		super(new OpiNlStateMachineContext<>());
	}

	/**
	 * Incoming socket messages reach this machine through the listener, which holds a reference to
	 * it.
	 */
	private void registerInternalOpiMessageListener() {
		communicationDelegate.newMessage(new OpiMessageListener(this));
	}

	/**
	 * Answers the current input request with an abort input, yet marks both the output result and
	 * the overall result as SUCCESS; the device request must have an output element, because its
	 * target is read without a null check.
	 */
	private void sendAbortInputDeviceResponse() {
		DeviceRequest deviceRequest = context().deviceRequest();
		DeviceResponse abortDeviceResponse = DeviceResponse.builder()
				.requestType(RequestType.INPUT.value())
				.input(DeviceResponse.buildAbortInput())
				.output(DeviceResponse.buildOutput(deviceRequest.output().outDeviceTarget(), OutResultType.SUCCESS))
				.requestId(context().deviceRequest().requestId())
				.workstationId(context().workstationId())
				.overallResult(OverallResultType.SUCCESS.value())
				.build();
		String abortDeviceResponseXml = xmlMapper.convertToString(abortDeviceResponse);
		log(LogLevel.TRACE, abortDeviceResponseXml);
		communicationDelegate.write(abortDeviceResponseXml.getBytes(characterEncoding));
	}

	public Charset characterEncoding() {
		return characterEncoding;
	}

	/**
	 * Transforms resulting data from the R instance to a result that is returned to
	 * the delegate client.
	 * 
	 * @param serviceResponse
	 * @return Result
	 */
	protected Result convertServiceResponseToFailureResult(R serviceResponse) {
		// This default returns null, and handleReturningResult passes whatever comes back straight
		// to delegate().onResult.
		return null;
	};

	/**
	 * Transforms resulting data from the R instance to a result that is returned to
	 * the delegate client.
	 * 
	 * @param serviceResponse
	 * @return Result
	 */
	protected Result convertServiceResponseToSuccessResult(R serviceResponse) {
		// This default also returns null; subclasses that report successful results need to
		// override it.
		return null;
	};

	/**
	 * Transforms TextLine intances to text lines used in the core library
	 * 
	 * @param textLines
	 * @return list of text lines
	 */
	protected List<eu.elnerex.mapi.core.payment.TextLine> convertTextlines(List<TextLine> textLines) {
		// A null input list gives an empty list, never null; height and width go through
		// TextlineFormatting.findByValue, while text and menu item are copied unchanged.
		List<eu.elnerex.mapi.core.payment.TextLine> convertedTextLines = new ArrayList<>();
		if (textLines != null) {
			for (TextLine textLine : textLines) {
				convertedTextLines.add(new eu.elnerex.mapi.core.payment.TextLine(
						textLine.text(), 
						TextlineFormatting.findByValue(textLine.height()),
						TextlineFormatting.findByValue(textLine.width()),
						textLine.menuItem()));
			}
		}
		return convertedTextLines;
	}

	/**
	 * The text content of the current device request MainTextRequest format
	 * used in the core library
	 * 
	 * @return MainTextRequest
	 */
	protected MainTextRequest customerDisplayMainText() {
		// Needs the current device request to carry an output element; without a main text it
		// returns null, and that null is passed on to the display delegate.
		Output output = context().deviceRequest().output();
		if (output.mainText() != null) {
			return new MainTextRequest(output.mainText().text(), output.mainText().textID(),
					output.mainText().languageCode());
		}
		return null;
	}

	/**
	 * The subtext content of the current device request DisplayTextRequest
	 * format used in the core library
	 * 
	 * @return DisplayTextRequest
	 */
	protected DisplayTextRequest customerDisplaySubText() {
		// Returns null when the output carries no sub text, so the customer display may receive a
		// null sub text.
		Output output = context().deviceRequest().output();
		if (output.subText() != null) {
			return new DisplayTextRequest(output.subText().text());
		}
		return null;
	}

	/**
	 * Retrieves the right ServiceRequest instance. All context properties which can
	 * be required by a ServiceRequest are included in the context instance.
	 * 
	 * @param context
	 * @return AbstractServiceRequest
	 */
	protected abstract AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext<R> context);

	/**
	 * Retrieves the right class for the ServiceResponse
	 * @return Class
	 */
	protected abstract Class<R> getServiceResponseClass();

	/**
	 * Shows the main display text and the sub display text of the device request
	 * on the customer display.
	 */
	protected void handleCustomerDisplay() {
		// Nothing is shown unless the device request reports customer display output.
		if (context().deviceRequest().hasCustomerDisplayOutput()) {
			context().delegate().showOnCustomerDisplay(customerDisplayMainText(), customerDisplaySubText());
		}
	}

	/**
	 * Asks for the device response to be sent first and then for the wait for the terminal's next
	 * message.
	 */
	protected void handleDeviceRequest() {
		nextState(OpiNlStateMachineStateType.SENDING_DEVICE_RESPONSE);
		nextState(OpiNlStateMachineStateType.WAITING_FOR_TERMINAL_ANWSER);
	}

	/**
	 * The joined text is passed as a single-element list. The payment or administration delegate
	 * is used first and the token delegate only when no such delegate is set; with neither,
	 * nothing is shown.
	 */
	protected void handleDisplayCashier() {
		Optional<String> lines = processCashierDisplayOutputDeviceRequest();
		if (lines.isPresent()) {
			if (context().delegate() != null) {
				context().delegate().showTerminalOutput(Collections.singletonList(lines.get()));
			} else if (context().tokenServiceDelegate() != null) {
				context().tokenServiceDelegate().showTerminalOutput(Collections.singletonList(lines.get()));
			}
		}
	}

	/**
	 * Same shape as the success response but with FAILURE in both result fields; it reads the
	 * workstation id from the field rather than from the context.
	 */
	public void handleFailureDeviceResponse() {
		DeviceRequest deviceRequest = context().deviceRequest();
		DeviceResponse deviceResponse = DeviceResponse.builder()
				.requestType(RequestType.OUTPUT.value())
				.output(DeviceResponse.buildOutput(deviceRequest.output().outDeviceTarget(), OutResultType.FAILURE))
				.requestId(deviceRequest.requestId())
				.workstationId(workstationId())
				.overallResult(OverallResultType.FAILURE.value())
				.build();
		String deviceResponseXml = xmlMapper.convertToString(deviceResponse);
		log(LogLevel.TRACE, deviceResponseXml);
		communicationDelegate.write(deviceResponseXml.getBytes(characterEncoding));
	}

	/**
	 * A logo or barcode is added only when both the bitmap and its data are present;
	 * printingRequired comes from the flag stored from the receipt copy count.
	 */
	protected void handlePrintCustomerReceipt() {
		PaymentReceipt.PaymentReceiptBuilder paymentReceiptBuilder = PaymentReceipt.builder();

		if (context().logoBitmap() != null && context().logoBitmap().bitmapData() != null) {
			paymentReceiptBuilder = paymentReceiptBuilder.logo(new Logo(
					context().logoBitmap().name(),
					context().logoBitmap().bitmapData().bitmapData(),
					context().logoBitmap().bitmapData().bitmapHash()
			));
		}
		if (context().barcodeBitmap() != null && context().barcodeBitmap().bitmapData() != null) {
			paymentReceiptBuilder = paymentReceiptBuilder.barcode(new Barcode(
					context().barcodeBitmap().barcodeType(), 
					context().barcodeBitmap().barcodeNr(),
					context().barcodeBitmap().bitmapData().bitmapData(),
					context().barcodeBitmap().bitmapData().bitmapHash()
			));

		}

		PaymentReceipt customerReceipt = paymentReceiptBuilder
			.formattedTextLines(convertTextlines(context().customerReceipt()))
			.printingRequired(context().printCustomerReceipt())
			.build();
		context().delegate().printCustomerReceiptAndSignature(customerReceipt);
	}

	/**
	 * The DCC offer receipt carries only text lines, with no logo, barcode or printing flag.
	 */
	protected void handlePrintDccOffer() {
		PaymentReceipt dccOffer = PaymentReceipt.builder()
				.formattedTextLines(convertTextlines(context().dccOffer()))
				.build();
		context().delegate().printDccOffer(dccOffer);
	}

	/**
	 * The journal receipt is built from its text lines only.
	 */
	protected void handlePrintJournalReceipt() {
		PaymentReceipt journalReceipt = PaymentReceipt.builder()
				.formattedTextLines(convertTextlines(context().journalReceipt()))
				.build();
		context().delegate().printJournalReceipt(journalReceipt);
	}

	/**
	 * The merchant receipt is built from its text lines only, with no logo or barcode.
	 */
	protected void handlePrintMerchantReceipt() {
		PaymentReceipt merchantReceipt = PaymentReceipt.builder()
				.formattedTextLines(convertTextlines(context().merchantReceipt()))
				.build();
		context().delegate().printMerchantReceiptAndSignature(merchantReceipt);
	}

	protected void handleProcessDccOffer() {
		context().dccOffer(context().deviceRequest().output().textLines());
		handlePrintDccOffer();
	}

	/**
	 * The receipt is stored even when no copies are wanted. For example, receiptCopies 0 stores
	 * the lines with printCustomerReceipt false, and 2 sets it true. A logo or barcode is
	 * overwritten only when the new request carries one, so a bitmap from an earlier request stays
	 * in the context.
	 */
	protected void handleProcessPrinterAndJournalOutputDeviceRequest() {
		boolean printCustomerReceipt = context().deviceRequest().output().receiptCopies() > 0;
		context().customerReceipt(context().deviceRequest().output().textLines());
		context().printCustomerReceipt(printCustomerReceipt);
		if (context().deviceRequest().output().logoBitmap() != null) {
			context().logoBitmap(context().deviceRequest().output().logoBitmap());
		}
		if (context().deviceRequest().output().barcodeBitmap() != null) {
			context().barcodeBitmap(context().deviceRequest().output().barcodeBitmap());
		}
		// sub menu flows print the customer receipt right away
		if (this instanceof SubMenuStateMachine && notNull(context().customerReceipt())) {
			handlePrintCustomerReceipt();
		}
	}

	/**
	 * Any overall result other than SUCCESS, including a missing one, takes the failure
	 * conversion; the machine then asks to stop in either case.
	 */
	protected void handleReturningResult() {
		R serviceResponse = context().serviceResponse();
		Result result;
		if (OverallResultType.SUCCESS.equals(serviceResponse.overallResultType())) {
			result = convertServiceResponseToSuccessResult(serviceResponse);
		}
		else {
			result = convertServiceResponseToFailureResult(serviceResponse);
		}
		context().delegate().onResult(result);
		nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
	}

	/**
	 * Parses the text into the subclass's response class. Receipt printing is asked for before the
	 * identification or signature step, so collected receipts come first.
	 */
	protected void handleServiceResponse() {
		R serviceResponse = xmlMapper.convertToInstance(context().newTerminalMessageText(), getServiceResponseClass());
		context().serviceResponse(serviceResponse);
		nextState(OpiNlStateMachineStateType.PRINTING_RECEIPTS_AND_STORING_E_JOURNAL);
		if (requestCustomerIdentification(serviceResponse)) {
			nextState(OpiNlStateMachineStateType.ASKING_CUSTOMER_IDENTIFICATION);
		}
		else {
			nextState(OpiNlStateMachineStateType.ASKING_SIGNATURE);
		}
	}

	protected void handleStoreEJournal() {
		context().delegate().storeEJournal(context().eJournal());
	}

	/**
	 * Always reports the request type as OUTPUT with SUCCESS results, echoing the device request's
	 * id and output target.
	 */
	public void handleSuccessDeviceResponse() {
		DeviceRequest deviceRequest = context().deviceRequest();
		DeviceResponse deviceResponse = DeviceResponse.builder()
				.requestType(RequestType.OUTPUT.value())
				.output(DeviceResponse.buildOutput(deviceRequest.output().outDeviceTarget(), OutResultType.SUCCESS))
				.requestId(deviceRequest.requestId())
				.workstationId(workstationId)
				.overallResult(OverallResultType.SUCCESS.value())
				.build();
		String deviceResponseXml = xmlMapper.convertToString(deviceResponse);
		log(LogLevel.TRACE, deviceResponseXml);
		communicationDelegate.write(deviceResponseXml.getBytes(characterEncoding));
	}

	/**
	 * Prints logging messages as soon as a logging listener is present.
	 * 
	 * @param logLevel
	 * @param message
	 */
	public void log(LogLevel logLevel, String message) {
		// Messages are dropped when no logger was set.
		if (notNull(logger)) {
			logger.log(logLevel, message);
		}
	}

	public Logger logger() {
		return logger;
	}

	/**
	 * Joins the trimmed text lines of the current output device request, one
	 * per line.
	 * 
	 * @return the joined text, or empty when there is no text
	 */
	protected Optional<String> processCashierDisplayOutputDeviceRequest() {
		// Each non-null text is trimmed and followed by "\n", including the last one. For example,
		// " A ", null and "B" give "A\nB\n". A line of only spaces still yields "\n", so the
		// result is empty only when no line has text at all.
		StringBuilder sb = new StringBuilder();
		if (context().deviceRequest().output().textLines() != null) {
			for (TextLine textLine : context().deviceRequest().output().textLines()) {
				if (textLine.text() != null) {
					sb.append(textLine.text().trim());
					sb.append("\n");
				}
			}
		}
		if (sb.length() > 0) {
			return Optional.of(sb.toString());
		}
		return Optional.empty();
	}

	/**
	 * Hook for delivery-box output; this class does nothing with it.
	 */
	protected void processDeliveryBoxOutput() {
	}

	/**
	 * This method is reached only after PROCESSING_PRINTER_OUTPUT has found a non-null eReceipt,
	 * so it is not null-checked here.
	 */
	protected void processEReceipt() {
		EReceipt eReceipt = context().deviceRequest().output().eReceipt();
		context().delegate().eReceipt(new EReceiptRequest(eReceipt.url(), eReceipt.status()));
	}

	/**
	 * Should the customer be identified at this moment?
	 * 
	 * @param serviceResponse
	 * @return true is a cusomer identification is required
	 */
	protected abstract boolean requestCustomerIdentification(R serviceResponse);

	/**
	 * Should the customer sign?
	 * 
	 * @param serviceResponse
	 * @return true is a signature is required
	 */
	protected abstract boolean requestCustomerSignature(R serviceResponse);

	/**
	 * Should the merchant sign and receive the receipt?
	 * 
	 * @param serviceResponse
	 * @return true is a signature is required
	 */
	protected abstract boolean requestMerchantSignature(R serviceResponse);

	/**
	 * Wraps the input with the command code of the current request; the output part needs the
	 * request's output element, which is present whenever cashier input was asked for.
	 */
	protected <T> void sendInputDeviceResponse(T input) {
		DeviceRequest deviceRequest = context().deviceRequest();
		DeviceResponse inputDeviceResponse = DeviceResponse.builder()
				.requestType(RequestType.INPUT.value())
				.input(DeviceResponse.buildInput(input, deviceRequest.input().command().command()))
				.output(DeviceResponse.buildOutput(deviceRequest.output().outDeviceTarget(), OutResultType.SUCCESS))
				.requestId(context().deviceRequest().requestId())
				.workstationId(context().workstationId())
				.overallResult(OverallResultType.SUCCESS.value())
				.build();
		String inputDeviceResponseXml = xmlMapper.convertToString(inputDeviceResponse);
		log(LogLevel.TRACE, inputDeviceResponseXml);
		communicationDelegate.write(inputDeviceResponseXml.getBytes(characterEncoding));
	}

	/**
	 * Every run begins by registering on the virtual socket, so communicationDelegate must be set
	 * before start() is called.
	 */
	@Override
	public void start() {
		nextState(OpiNlStateMachineStateType.REGISTERING_ON_VIRTUAL_SOCKET);
	}

	public String workstationId() {
		return workstationId;
	}

	public XmlMapper xmlMapper() {
		return xmlMapper;
	}

	/**
	 * Each setter writes to the machine under construction and returns this cast to B, so chained
	 * calls keep the concrete builder type. Being private, it is extended only by the flow
	 * builders below.
	 */
	private static abstract class AbstractCommonBuilder<S extends AbstractOpiNlStateMachine<S, R>, B extends AbstractCommonBuilder<S, B, R>, R extends AbstractResponse>
			extends AbstractBuilder<S> {

		/**
		 * Installs a SimpleXmlMapper. Either this method or the overload must be called, because
		 * handleState uses xmlMapper without a null check.
		 */
		@SuppressWarnings("unchecked")
		public B xmlMapper() {
			construction.xmlMapper = new SimpleXmlMapper();
			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B xmlMapper(XmlMapper xmlMapper) {
			construction.xmlMapper = xmlMapper;
			return (B) this;
		}

		/**
		 * Overrides UTF-8 for both the encoding of outgoing requests and the decoding of incoming
		 * messages.
		 */
		@SuppressWarnings("unchecked")
		public B characterEncoding(Charset characterEncoding) {
			construction.characterEncoding = characterEncoding;
			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B languageCode(LanguageCode languageCode) {
			construction.context().languageCode(languageCode);
			return (B) this;
		}

		/**
		 * The static helper is used because the private logger field is not reachable through the
		 * S-typed construction.
		 */
		@SuppressWarnings("unchecked")
		public B logger(Logger logger) {
			setLogger(construction, logger);
			return (B) this;
		}

		/**
		 * Needed before start(), since the first state registers the message listener on this
		 * delegate.
		 */
		@SuppressWarnings("unchecked")
		public B opiCommunicationDelegate(OpiCommunicationDelegate opiCommunicationDelegate) {
			construction.communicationDelegate = opiCommunicationDelegate;
			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B socketManager(OpiConnectionManager socketManager) {
			construction.socketManager = socketManager;
			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B terminal(ExternalTerminal terminal) {
			construction.context().terminal(terminal);
			return (B) this;
		}

		@SuppressWarnings("unchecked")
		public B workstationId(String workstationId) {
			setWorkstationId(construction, workstationId);
			return (B) this;
		}
	}

	/**
	 * Payment flows put the payment and the delegate into the context, where getServiceRequest and
	 * every delegate callback can read them.
	 */
	public static abstract class AbstractPaymentFlowBuilder<S extends AbstractOpiNlStateMachine<S, R>, B extends AbstractPaymentFlowBuilder<S, B, R>, R extends AbstractResponse>
			extends AbstractCommonBuilder<S, B, R> {

		@SuppressWarnings("unchecked")
		public B initialiseAsPaymentFlow(Payment payment, Delegate delegate) {
			construction.context().payment(payment);
			construction.context().delegate(delegate);
			return (B) this;
		}
	}

	/**
	 * Token flows set only the token delegate, and handleDisplayCashier falls back to it when no
	 * delegate is set.
	 */
	public static abstract class AbstractTokenFlowBuilder<S extends AbstractOpiNlStateMachine<S, R>, B extends AbstractTokenFlowBuilder<S, B, R>, R extends AbstractResponse>
			extends AbstractCommonBuilder<S, B, R> {

		@SuppressWarnings("unchecked")
		public B initialiseAsTokenFlow(TokenDelegate delegate) {
			construction.context().tokenServiceDelegate(delegate);
			return (B) this;
		}
	}

	/**
	 * Administration flows set the delegate and no payment.
	 */
	public static abstract class AbstractAdministrationFlowBuilder<S extends AbstractOpiNlStateMachine<S, R>, B extends AbstractAdministrationFlowBuilder<S, B, R>, R extends AbstractResponse>
			extends AbstractCommonBuilder<S, B, R> {

		@SuppressWarnings("unchecked")
		public B initialiseAsAdministrationFlow(Delegate delegate) {
			construction.context().delegate(delegate);
			return (B) this;
		}
	}
}
