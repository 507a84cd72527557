/*
 * Wraps a caller's TerminalDelegate for a payment recovery. The first administration success is
 * kept in slot 0 of the shared results array, and when its request id matches, a RecoveryRetryTask
 * is scheduled to ask the service for the last ticket again. A later success, arriving while slot
 * 0 is filled, is logged and answered with the stored first result. Errors are logged and pass on
 * with the first result attached when one exists. Receipt and journal callbacks go straight
 * through.
 */
package eu.elnerex.mapi.opi.nl.payment.administration;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;

import java.util.Timer;
import java.util.TimerTask;

final class RecoverPaymentDelegate implements TerminalDelegate {

  /**
   * Read by RecoveryRetryTask, together with service, to issue the follow-up request, which is why
   * both are package-private.
   */
  final ExternalTerminal terminal;
  /**
   * Holder array supplied by the caller; element 0 records the first success, so this state lasts
   * across callbacks and is visible through the caller's reference.
   */
  private PaymentAdministrationResult[] results;
  private String requestId;

  private TerminalDelegate delegate;

  RecoverPaymentDelegate(PaymentAdministrationService service,
      PaymentAdministrationResult[] results,
      String requestId, ExternalTerminal terminal,
      TerminalDelegate delegate) {
    this.service = service;
    this.results = results;
    this.requestId = requestId;
    this.terminal = terminal;
    this.delegate = delegate;
  }

  final PaymentAdministrationService service;

  @Override
  public final void onPaymentAdministrationSuccess(PaymentAdministrationResult result) {
    // An empty slot 0 marks the first success of the recovery; any later success takes the else
    // branch.
    if (results[0] == null) {
      results[0] = result;
      // The service compares against the id given at construction; only a match leads to the
      // delayed retry.
      boolean requestIdsAreEqual = service.compareRequestIds(result, requestId);
      if (requestIdsAreEqual) {
        final Timer timer = new Timer();
        final TimerTask retryTask = new RecoveryRetryTask(this);
        TimerTask returnLastTicketTask = new TimerTask() {
          @Override
          public void run() {
            try {
              retryTask.run();
            } finally {
              timer.cancel();
            }
          }
        };
        // Each first success creates its own Timer. The task runs once, 2000 ms later, on that
        // Timer's thread, and the Timer is cancelled once the task has run.
        timer.schedule(returnLastTicketTask, 2000);
      } else {
        ElkLogger.instance().log(
            LogRequest.builder()
                .terminal_action_type("recover payment")
                .protocol(terminal.terminalType().toString())
                .terminal_action_result(MAPIError.REQUEST_ID_NOT_EQUAL.toString())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build()
        );
        // On a mismatch the first result stays stored in slot 0, but the caller receives only the
        // error.
        delegate.onError(new Error(MAPIError.REQUEST_ID_NOT_EQUAL));
      }
    } else {
      ElkLogger.instance().log(
          LogRequest.builder()
              .terminal_action_type("recover payment")
              .protocol(terminal.terminalType().toString())
              .terminal_action_result(result.state().toString())
              .terminal_action_status(LogStatus.COMPLETED)
              .type(LogType.TERMINAL_ACTION)
              .build()
      );

      // The caller gets the first stored result, not the one just received, whose state is only
      // logged.
      delegate.onPaymentAdministrationSuccess(results[0]);
    }

  }

  @Override
  public final void onError(Error error) {
    // Logs the error result's state, or FAILURE when the error carries no result.
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("recover payment")
            .protocol(terminal.terminalType().toString())
            .terminal_action_result((error.result() != null ? error.result().state()
                : ResultState.FAILURE).toString())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build()
    );

    // When the error has a PaymentAdministrationResult and a first success exists, the stored
    // success is attached to it before forwarding; otherwise the error passes unchanged.
    if (error.result() != null && results[0] != null) {
      if (error.result() instanceof PaymentAdministrationResult) {
        ((PaymentAdministrationResult) error.result()).result(results[0]);
      }
    }
    delegate.onError(error);
  }

  /**
   * Receipt printing and e-journal storage are forwarded unchanged to the wrapped delegate.
   */
  @Override
  public final void printCustomerReceiptAndSignature(PaymentReceipt paymentReceipt) {
    delegate.printCustomerReceiptAndSignature(paymentReceipt);
  }

  @Override
  public final void printDccOffer(PaymentReceipt paymentReceipt) {
    delegate.printDccOffer(paymentReceipt);
  }

  @Override
  public final void printJournalReceipt(PaymentReceipt paymentReceipt) {
    delegate.printJournalReceipt(paymentReceipt);
  }

  @Override
  public final void storeEJournal(String ejournalContents) {
    delegate.storeEJournal(ejournalContents);
  }
}
