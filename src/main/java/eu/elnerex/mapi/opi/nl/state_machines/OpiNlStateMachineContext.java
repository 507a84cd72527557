/*
 * Holds the mutable state shared by the steps of one OPI state machine run: terminal and device
 * data, receipts, journal text, delegates and the typed service response. Each field has a fluent
 * setter that returns the same context for chaining, plus a plain getter. Setters store the given
 * references as they are, so lists and the byte array stay shared with the caller. POS data is the
 * exception: its getter rebuilds the object on every call from the language code and terminal, so
 * those two must be set before a request is built.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.terminal.LanguageCode;
import eu.elnerex.mapi.opi.nl.domain.Delegate;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.BarcodeBitmap;
import eu.elnerex.mapi.opi.nl.transfer_objects.DeviceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.DeviceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.LogoBitmap;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.TextLine;

import java.util.List;

/**
 * R is the response type the owning machine expects, so serviceResponse returns it without a cast.
 */
public class OpiNlStateMachineContext<R extends AbstractResponse> {
    private BarcodeBitmap barcodeBitmap;
    private List<TextLine> customerReceipt;
    private List<TextLine> dccOffer;
    private Delegate delegate;
    /**
     * Its customer display flag decides whether the card validation flow updates the customer
     * display.
     */
    private DeviceRequest deviceRequest;
    private DeviceResponse deviceResponse;
    /**
     * Journal text that the card validation flow hands to the token delegate in its journal step.
     */
    private String eJournal;
    private List<TextLine> journalReceipt;
    private LanguageCode languageCode;
    private LogoBitmap logoBitmap;
    private List<TextLine> merchantReceipt;
    private byte[] newTerminalMessage;
    private String newTerminalMessageText;
    private Payment payment;
    private PosData posData;
    /**
     * False until set, as a primitive field.
     */
    private boolean printCustomerReceipt;
    private String requestId;
    /**
     * Stored during the run and read back by the result handlers, as card validation does.
     */
    private R serviceResponse;
    private ExternalTerminal terminal;
    /**
     * Token flows such as card validation report results, customer display text and the journal
     * through this delegate.
     */
    private TokenDelegate tokenServiceDelegate;
    /**
     * Copied into both the card validation and the Flexo service requests.
     */
    private String workstationId;

    public OpiNlStateMachineContext<R> barcodeBitmap(BarcodeBitmap barcodeBitmap) {
        this.barcodeBitmap = barcodeBitmap;
        return this;
    }

    public OpiNlStateMachineContext<R> customerReceipt(List<TextLine> customerReceipt) {
        this.customerReceipt = customerReceipt;
        return this;
    }

    public OpiNlStateMachineContext<R> dccOffer(List<TextLine> dccOffer) {
        this.dccOffer = dccOffer;
        return this;
    }

    public Delegate delegate() {
        return delegate;
    }

    public OpiNlStateMachineContext<R> deviceRequest(DeviceRequest deviceRequest) {
        this.deviceRequest = deviceRequest;
        return this;
    }

    public OpiNlStateMachineContext<R> deviceResponse(DeviceResponse deviceResponse) {
        this.deviceResponse = deviceResponse;
        return this;
    }

    public OpiNlStateMachineContext<R> eJournal(String eJournal) {
        this.eJournal = eJournal;
        return this;
    }

    public OpiNlStateMachineContext<R> journalReceipt(List<TextLine> journalReceipt) {
        this.journalReceipt = journalReceipt;
        return this;
    }

    public LanguageCode languageCode() {
        return languageCode;
    }

    public OpiNlStateMachineContext<R> logoBitmap(LogoBitmap logoBitmap) {
        this.logoBitmap = logoBitmap;
        return this;
    }

    public OpiNlStateMachineContext<R> merchantReceipt(List<TextLine> merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
        return this;
    }

    /**
     * Keeps the array reference itself, so later changes to the caller's array show through this
     * context.
     */
    public OpiNlStateMachineContext<R> newTerminalMessage(byte[] newTerminalMessage) {
        this.newTerminalMessage = newTerminalMessage;
        return this;
    }

    public OpiNlStateMachineContext<R> newTerminalMessageText(String newTerminalMessageText) {
        this.newTerminalMessageText = newTerminalMessageText;
        return this;
    }

    public OpiNlStateMachineContext payment(Payment payment) {
        this.payment = payment;
        return this;
    }

    public OpiNlStateMachineContext<R> posData(PosData posData) {
        this.posData = posData;
        return this;
    }

    public OpiNlStateMachineContext<R> printCustomerReceipt(boolean printCustomerReceipt) {
        this.printCustomerReceipt = printCustomerReceipt;
        return this;
    }

    public OpiNlStateMachineContext<R> requestId(String requestId) {
        this.requestId = requestId;
        return this;
    }

    public OpiNlStateMachineContext<R> serviceResponse(R serviceResponse) {
        this.serviceResponse = serviceResponse;
        return this;
    }

    public OpiNlStateMachineContext<R> terminal(ExternalTerminal terminal) {
        this.terminal = terminal;
        return this;
    }

    public OpiNlStateMachineContext<R> tokenServiceDelegate(TokenDelegate tokenServiceDelegate) {
        this.tokenServiceDelegate = tokenServiceDelegate;
        return this;
    }

    public OpiNlStateMachineContext<R> workstationId(String workstationId) {
        this.workstationId = workstationId;
        return this;
    }

    public BarcodeBitmap barcodeBitmap() {
        return barcodeBitmap;
    }

    public List<TextLine> customerReceipt() {
        return customerReceipt;
    }

    public List<TextLine> dccOffer() {
        return dccOffer;
    }

    public OpiNlStateMachineContext<R> delegate(Delegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public DeviceRequest deviceRequest() {
        return deviceRequest;
    }

    public DeviceResponse deviceResponse() {
        return deviceResponse;
    }

    public String eJournal() {
        return eJournal;
    }

    public List<TextLine> journalReceipt() {
        return journalReceipt;
    }

    public OpiNlStateMachineContext<R> languageCode(LanguageCode languageCode) {
        this.languageCode = languageCode;
        return this;
    }

    public LogoBitmap logoBitmap() {
        return logoBitmap;
    }

    public List<TextLine> merchantReceipt() {
        return merchantReceipt;
    }

    public byte[] newTerminalMessage() {
        return newTerminalMessage;
    }

    public String newTerminalMessageText() {
        return newTerminalMessageText;
    }

    public Payment payment() {
        return payment;
    }

    /**
     * Builds a new POS data object on each call and stores it before returning it; any field whose
     * source is null is left unset.
     */
    public PosData posData() {
        posData = new PosData();
        if (null != languageCode) posData.languageCode(languageCode.value());
        // Copies the terminal's transaction information flag, which Mifare support can override
        // further down.
        if (null != this.terminal) posData.requestTransactionInformation(this.terminal.requestTransactionInformation());
        // Printer status is sent only when the terminal reports one.
        if (null != this.terminal && null != this.terminal.printerStatus())
            posData.printerStatus(this.terminal.printerStatus().value());
        // Example: a terminal with Mifare support and transaction information off yields
        // includeFlexo true and requestTransactionInformation true, because this later call
        // replaces the false copied above.
        if (null != this.terminal && this.terminal.supportMifareCards()) {
            posData.includeFlexo(true);
            posData.requestTransactionInformation(true);
        }
        return posData;
    }

    public boolean printCustomerReceipt() {
        return printCustomerReceipt;
    }

    public String requestId() {
        return requestId;
    }

    public R serviceResponse() {
        return serviceResponse;
    }

    public ExternalTerminal terminal() {
        return terminal;
    }

    public TokenDelegate tokenServiceDelegate() {
        return tokenServiceDelegate;
    }

    public String workstationId() {
        return workstationId;
    }
}
