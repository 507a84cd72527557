/*
 * Answers every TerminalDelegate callback for one ExternalTerminal during discovery. Just two
 * callbacks reach the OpiNlTerminalDiscoveryService: an administration success stamps the terminal
 * id, adds the terminal to the service's successTerminals and calls sendSuccess, while onError
 * with a result Error calls sendError. Each other callback passes this probe and its arguments
 * unchanged to a static helper, and none of those helpers is given the discovery service or the
 * terminal.
 */
package eu.elnerex.mapi.opi.nl.payment;

import config.TerminalConfigDispatch;
import eu.elnerex.mapi.core.InputCallback;
import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.CashierInput;
import eu.elnerex.mapi.core.payment.DisplayTextRequest;
import eu.elnerex.mapi.core.payment.EJournalCallbacks;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.ErrorCallbacks;
import eu.elnerex.mapi.core.payment.MainTextRequest;
import eu.elnerex.mapi.core.payment.PaymentAdministrationCallbacks;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PrinterOutputFunctions;
import eu.elnerex.mapi.core.payment.TerminalOutputFunctions;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import java.util.List;

/**
 * Probes a single terminal during discovery. A successful payment administration marks the
 * terminal as found, and a result Error reports it as failed. Other callbacks are forwarded to
 * shared dispatch helpers.
 */
final class TerminalProbeDelegate implements TerminalDelegate {

    /**
     * The terminal this probe reports on; on success its id is overwritten, so the object placed
     * in successTerminals is the one carrying the id.
     */
    private ExternalTerminal terminal;
    /**
     * Its successTerminals collection is written directly, not through a method, so that field has
     * to stay reachable from this package.
     */
    private OpiNlTerminalDiscoveryService discoveryService;

    /**
     * Neither argument is checked; a null service or terminal fails only when the first result
     * callback uses it.
     */
    TerminalProbeDelegate(OpiNlTerminalDiscoveryService discoveryService, ExternalTerminal terminal) {
        this.discoveryService = discoveryService;
        this.terminal = terminal;
    }

    /**
     * Each call adds the terminal again, so whether a second success leaves a duplicate depends on
     * the collection type of successTerminals.
     */
    @Override
    public final void onPaymentAdministrationSuccess(PaymentAdministrationResult result) {
        // The id is set before the terminal is stored and reported, so listeners see it.
        terminal.terminalId(result.terminalId());
        discoveryService.successTerminals.add(terminal);
        discoveryService.sendSuccess(terminal);
    }

    @Override
    public final void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
        // Only this overload reports failure to the discovery service. onError(MAPIError) below
        // goes to ErrorCallbacks.
        discoveryService.sendError(terminal);
    }

	/**
	 * Cashier input during a probe is handled by the shared helper; the discovery service is not
	 * told of it.
	 */
	@Override
	public void askCashierInput(CashierInput cashierinput, InputCallback callback) {
		TerminalOutputFunctions.requestCashierInput(this, cashierinput, callback);
	}

	/**
	 * Configuration data is handed on with this probe as the delegate; nothing is recorded on the
	 * terminal.
	 */
	@Override
	public void configData(ConfigData config) {
		TerminalConfigDispatch.dispatchConfigData(this, config);
	}

	@Override
	public void eReceipt(EReceiptRequest ereceipt) {
		PrinterOutputFunctions.printEReceipt(this, ereceipt);
	}

	/**
	 * The raw List and the timeout pass through unchanged; no bound or unit is checked here.
	 */
	@Override
	public void inputCommand(List options, String prompt, int timeout, InputCommandCallback callback) {
		TerminalConfigDispatch.dispatchInputCommand(this, options, prompt, timeout, callback);
	}

	/**
	 * A terminal whose only failure arrives through this overload is neither stored nor reported
	 * to the discovery service.
	 */
	@Override
	public void onError(MAPIError error) {
		ErrorCallbacks.dispatchErrorLegacy(this, error);
	}

	@Override
	public void onPaymentAdministrationError(PaymentAdministrationResult paymentadministrationresult) {
		// An administration error is forwarded and is not reported to the discovery service.
		PaymentAdministrationCallbacks.dispatchAdministrationResultLegacy(this, paymentadministrationresult);
	}

	@Override
	public void printCustomerReceiptAndSignature(PaymentReceipt paymentreceipt) {
		PrinterOutputFunctions.printCustomerReceipt(this, paymentreceipt);
	}

	@Override
	public void printDccOffer(PaymentReceipt paymentreceipt) {
		PrinterOutputFunctions.printMerchantReceipt(this, paymentreceipt);
	}

	/**
	 * Journal receipts and journal text go to the two EJournalCallbacks entry points, with this
	 * probe as the delegate.
	 */
	@Override
	public void printJournalReceipt(PaymentReceipt paymentreceipt) {
		EJournalCallbacks.dispatchEJournalReceipt(this, paymentreceipt);
	}

	@Override
	public void printMerchantReceiptAndSignature(PaymentReceipt paymentreceipt) {
		PrinterOutputFunctions.printReceiptCopy(this, paymentreceipt);
	}

	/**
	 * Main and customer texts are passed together in one call, in that order.
	 */
	@Override
	public void showOnCustomerDisplay(MainTextRequest maintextrequest, DisplayTextRequest customertextrequest) {
		TerminalOutputFunctions.displayTexts(this, maintextrequest, customertextrequest);
	}

	@Override
	public void showTerminalOutput(List instructions) {
		TerminalOutputFunctions.displayTextList(this, instructions);
	}

	@Override
	public void showTerminalOutputMenu(MenuInputCallback menuinputcallback, Menu menu) {
		TerminalOutputFunctions.displayMenu(this, menuinputcallback, menu);
	}

	/**
	 * Ends a menu opened through showTerminalOutputMenu; the helper gets only this probe.
	 */
	@Override
	public void stopMenu() {
		TerminalOutputFunctions.stopMenu(this);
	}

	@Override
	public void storeEJournal(String text) {
		EJournalCallbacks.dispatchEJournalText(this, text);
	}
}
