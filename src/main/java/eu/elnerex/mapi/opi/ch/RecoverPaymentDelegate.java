/*
 * Wraps a TerminalDelegate while a payment is being recovered. Display, input, config and
 * error-code callbacks go to shared helper functions, with this wrapper as their target. The
 * customer receipt, DCC offer, journal and e-journal calls, plus final successes and Error
 * objects, go to the wrapped delegate. The first successful administration result is kept in slot
 * 0 of an array the creator hands in. If its request id matches, a PaymentAdministrationTask built
 * on this wrapper runs once after 2000 ms. A later success forwards the stored result, and an
 * error that holds an administration result gets the stored result attached before it is passed
 * on.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.core.InputCallback;
import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.CashierInput;
import eu.elnerex.mapi.core.payment.DisplayTextRequest;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.ErrorCallbacks;
import eu.elnerex.mapi.core.payment.MainTextRequest;
import eu.elnerex.mapi.core.payment.PaymentAdministrationCallbacks;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.PrinterOutputFunctions;
import eu.elnerex.mapi.core.payment.TerminalOutputFunctions;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import config.TerminalConfigDispatch;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

final class RecoverPaymentDelegate implements TerminalDelegate {

  /**
   * Used only to check the first success's request id through
   * PaymentAdministrationService.matchesRequestId.
   */
  final PaymentAdministrationService service;

  /**
   * The array is held by reference, and only index 0 is read or written. Null means nothing is
   * stored yet; non-null means the next success forwards this value. It needs at least one
   * element, or every access throws.
   */
  private PaymentAdministrationResult[] results;

  /**
   * The request id that the first success result must match.
   */
  private String requestId;

  /**
   * Supplies terminalType() for the protocol field of every log entry written here.
   */
  final ExternalTerminal terminal;

  /**
   * Receives the final success, every Error object, and the receipt and journal calls that are not
   * routed through helpers.
   */
  private TerminalDelegate delegate;

  @Override
  public void askCashierInput(CashierInput input, InputCallback callback) {
    // Passes this wrapper, not the wrapped delegate, so the helper treats the recovery wrapper as
    // its target; the other helper-backed methods below do the same.
    TerminalOutputFunctions.requestCashierInput(this, input, callback);
  }

  @Override
  public void configData(ConfigData configData) {
    TerminalConfigDispatch.dispatchConfigData(this, configData);
  }

  @Override
  public void eReceipt(EReceiptRequest eReceiptData) {
    PrinterOutputFunctions.printEReceipt(this, eReceiptData);
  }

  @Override
  public void inputCommand(List<String> options, String prompt, int timeout,
      InputCommandCallback callback) {
    TerminalConfigDispatch.dispatchInputCommand(this, options, prompt, timeout, callback);
  }

  @Override
  public void onError(MAPIError error) {
    // Bare error codes go through the legacy dispatcher with this wrapper. Only the Error-object
    // overload further down is logged and handed to the wrapped delegate.
    ErrorCallbacks.dispatchErrorLegacy(this, error);
  }

  @Override
  public void onPaymentAdministrationError(PaymentAdministrationResult result) {
    PaymentAdministrationCallbacks.dispatchAdministrationResultLegacy(this, result);
  }

  @Override
  public void printMerchantReceiptAndSignature(PaymentReceipt receipt) {
    // The merchant copy goes through PrinterOutputFunctions with this wrapper. The customer, DCC
    // and journal receipts go straight to the wrapped delegate.
    PrinterOutputFunctions.printReceiptCopy(this, receipt);
  }

  @Override
  public void showOnCustomerDisplay(MainTextRequest mainText, DisplayTextRequest displayText) {
    TerminalOutputFunctions.displayTexts(this, mainText, displayText);
  }

  @Override
  public void showTerminalOutput(List<String> output) {
    TerminalOutputFunctions.displayTextList(this, output);
  }

  @Override
  public void showTerminalOutputMenu(MenuInputCallback callback, Menu menu) {
    TerminalOutputFunctions.displayMenu(this, callback, menu);
  }

  @Override
  public void stopMenu() {
    TerminalOutputFunctions.stopMenu(this);
  }

  @Override
  public final void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
    // Logs the state of the result carried by the error, or FAILURE when it carries none, before
    // anything is forwarded.
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("recover payment")
            .protocol(terminal.terminalType().toString())
            .terminal_action_result(
                (error.result() != null) ? error.result().state().toString() : ResultState.FAILURE.toString())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build());
    // A stored result is attached only when the error holds a PaymentAdministrationResult and a
    // success was already stored; otherwise the error is passed on unchanged.
    if ((error.result() != null) && (results[0] != null) &&
        (error.result() instanceof PaymentAdministrationResult)) {
      ((PaymentAdministrationResult) error.result()).result(results[0]);
    }
    // Forwarded in every case, whether or not a result was attached.
    delegate.onError(error);
  }

  /**
   * Only references are kept, so a write to results[0] here is visible to whoever supplied the
   * array.
   */
  RecoverPaymentDelegate(PaymentAdministrationService service, PaymentAdministrationResult[] results, String requestId,
      ExternalTerminal terminal, TerminalDelegate delegate) {
    this.service = service;
    this.results = results;
    this.requestId = requestId;
    this.terminal = terminal;
    this.delegate = delegate;
  }

  @Override
  public final void onPaymentAdministrationSuccess(PaymentAdministrationResult result) {
    // The first result is stored; a later success completes the recovery with the stored one
    if (results[0] == null) {
      results[0] = result;
      // A matching request id schedules PaymentAdministrationTask after 2000 ms. A mismatch
      // reports REQUEST_ID_NOT_EQUAL and clears slot 0, so a later success is checked again.
      if (PaymentAdministrationService.matchesRequestId(service, result, requestId)) {
        // A new Timer is made for each matching success. The cancel() in the finally block ends
        // its thread once the task has run, even if run() throws.
        final Timer timer = new Timer();
        final PaymentAdministrationTask task = new PaymentAdministrationTask(this);
        timer.schedule(new TimerTask() {
          @Override
          public void run() {
            try {
              task.run();
            } finally {
              timer.cancel();
            }
          }
        }, 2000L);
      } else {
        results[0] = null;
        ElkLogger.instance().log(
            LogRequest.builder()
                .terminal_action_type("recover payment")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(MAPIError.REQUEST_ID_NOT_EQUAL.toString())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());
        // Sent straight to the wrapped delegate rather than through this class's onError, so it is
        // logged only once, by the entry above, and no result is attached.
        delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.REQUEST_ID_NOT_EQUAL));
      }
    } else {
      // This branch handles a second or later success. For example, if A is stored and B arrives,
      // the log shows B's state but the delegate receives A. Slot 0 is not cleared, so each
      // further success forwards A again.
      ElkLogger.instance().log(
          LogRequest.builder()
              .terminal_action_type("recover payment")
              .protocol(terminal.terminalType().toString())
              .terminal_action_result(result.state().toString())
              .terminal_action_status(LogStatus.COMPLETED)
              .type(LogType.TERMINAL_ACTION)
              .build());
      delegate.onPaymentAdministrationSuccess(results[0]);
    }
  }

  /**
   * The customer receipt, DCC offer, journal and e-journal calls pass straight through to the
   * wrapped delegate.
   */
  @Override
  public final void printCustomerReceiptAndSignature(PaymentReceipt receipt) {
    delegate.printCustomerReceiptAndSignature(receipt);
  }

  @Override
  public final void printDccOffer(PaymentReceipt receipt) {
    delegate.printDccOffer(receipt);
  }

  @Override
  public final void printJournalReceipt(PaymentReceipt receipt) {
    delegate.printJournalReceipt(receipt);
  }

  @Override
  public final void storeEJournal(String paymentReceipt) {
    delegate.storeEJournal(paymentReceipt);
  }
}
