/*
 * Acts as the TerminalDelegate that probes one ExternalTerminal for an
 * OpiDeTerminalDiscoveryService. Most callbacks hand themselves and their arguments to static
 * dispatch helpers for journal, error, printer, display and configuration output. Only two
 * callbacks report back to the discovery service. An administration success stamps the terminal
 * with its id, adds it to the service's successTerminals and sends success. The result-Error
 * overload of onError sends an error for the terminal. Administration errors and MAPIError reports
 * go through the legacy dispatchers instead and never reach the service.
 */
package eu.elnerex.mapi.opi.de.payment;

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
import config.TerminalConfigDispatch;

import java.util.List;

final class DiscoveryTerminalDelegate implements TerminalDelegate {
	/**
	 * The single terminal this delegate speaks for; its id is filled in on success.
	 */
	private ExternalTerminal terminal;
	/**
	 * Shared discovery service whose successTerminals collection and send methods receive the
	 * outcome.
	 */
	private OpiDeTerminalDiscoveryService service;

	DiscoveryTerminalDelegate(OpiDeTerminalDiscoveryService service, ExternalTerminal terminal) {
		this.service = service;
		this.terminal = terminal;
	}

	@Override
	public void storeEJournal(String line) {
		EJournalCallbacks.dispatchEJournalText(this, line);
	}

	@Override
	public void printJournalReceipt(PaymentReceipt receiptData) {
		EJournalCallbacks.dispatchEJournalReceipt(this, receiptData);
	}

	@Override
	public void onPaymentAdministrationError(PaymentAdministrationResult result) {
		PaymentAdministrationCallbacks.dispatchAdministrationResultLegacy(this, result);
	}

	@Override
	public void onError(MAPIError error) {
		ErrorCallbacks.dispatchErrorLegacy(this, error);
	}

	/**
	 * The List is raw-typed here; its elements pass through unchecked to the configuration
	 * dispatcher.
	 */
	@Override
	public void inputCommand(List commands, String tlvConfiguration, int timeoutMs, InputCommandCallback callback) {
		TerminalConfigDispatch.dispatchInputCommand(this, commands, tlvConfiguration, timeoutMs, callback);
	}


	@Override
	public void eReceipt(EReceiptRequest request) {
		PrinterOutputFunctions.printEReceipt(this, request);
	}

	@Override
	public void showOnCustomerDisplay(MainTextRequest mainTextRequest, DisplayTextRequest displayTextRequest) {
		TerminalOutputFunctions.displayTexts(this, mainTextRequest, displayTextRequest);
	}

	@Override
	public void printMerchantReceiptAndSignature(PaymentReceipt receiptData) {
		PrinterOutputFunctions.printReceiptCopy(this, receiptData);
	}

	/**
	 * DCC offers are routed through the merchant-receipt printer helper.
	 */
	@Override
	public void printDccOffer(PaymentReceipt receiptData) {
		PrinterOutputFunctions.printMerchantReceipt(this, receiptData);
	}

	@Override
	public void printCustomerReceiptAndSignature(PaymentReceipt printDataCustomer) {
		PrinterOutputFunctions.printCustomerReceipt(this, printDataCustomer);
	}

	@Override
	public final void onPaymentAdministrationSuccess(PaymentAdministrationResult result) {
		// The id is set before the terminal is stored and reported, so both the success list and
		// sendSuccess see the terminal with its id.
		terminal.terminalId(result.terminalId());
		service.successTerminals.add(terminal);
		service.sendSuccess(terminal);
	}


	@Override
	public void askCashierInput(CashierInput cashierInput, InputCallback callback) {
		TerminalOutputFunctions.requestCashierInput(this, cashierInput, callback);
	}

	@Override
	public void showTerminalOutput(List printDataList) {
		TerminalOutputFunctions.displayTextList(this, printDataList);
	}

	@Override
	public void showTerminalOutputMenu(MenuInputCallback menuCallback, Menu menu) {
		TerminalOutputFunctions.displayMenu(this, menuCallback, menu);
	}

	/**
	 * Unlike the MAPIError overload above, this one ignores the error's details and reports only
	 * which terminal failed.
	 */
	@Override
	public final void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
		service.sendError(terminal);
	}

	@Override
	public void stopMenu() {
		TerminalOutputFunctions.stopMenu(this);
	}

	@Override
	public void configData(ConfigData configData) {
		TerminalConfigDispatch.dispatchConfigData(this, configData);
	}
}
