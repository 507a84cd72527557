/*
 * Wraps the caller's TerminalDelegate for payment recovery and turns one recovery into two rounds.
 * The first success is stored in slot 0 of the results array; if its request id matches the stored
 * one, a one-shot Timer runs RecoveryRetryTask after 2000 ms to query again, otherwise the caller
 * gets REQUEST_ID_NOT_EQUAL. A later success is logged and the stored first result, not the new
 * one, goes to the caller. Errors are logged and, once a first result exists, patched with it
 * before being forwarded, while print and journal callbacks pass straight through.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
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
     * Only slot 0 is used: null until the first success, then that result for every later
     * callback; the array is held by reference, so its creator sees the same slot.
     */
    private PaymentAdministrationResult<?>[] results;

    /**
     * Package-visible, like terminal, so RecoveryRetryTask can re-issue the recovery on the same
     * service and terminal.
     */
    final PaymentAdministrationService service;

    /**
     * Id the first result is compared with; the retry itself uses the service's current request id
     * instead.
     */
    final String requestId;

    final ExternalTerminal terminal;

    private TerminalDelegate delegate;

    RecoverPaymentDelegate(PaymentAdministrationService paymentAdministrationService, PaymentAdministrationResult<?>[] paymentAdministrationResults, String requestId, ExternalTerminal terminal, TerminalDelegate delegate) {
        this.service = paymentAdministrationService;
        this.results = paymentAdministrationResults;
        this.requestId = requestId;
        this.terminal = terminal;
        this.delegate = delegate;
    }

    @Override
    public final void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
        // The logged result is the error's own state, or FAILURE when the error carries no result.
        ElkLogger
                .instance()
                .log(
                        LogRequest.builder()
                                .terminal_action_type("recover payment")
                                .protocol(terminal.terminalType().toString())
                                .terminal_action_result(
                                        error.result() != null ? error.result().state().toString() : ResultState.FAILURE.toString())
                                .terminal_action_status(LogStatus.COMPLETED)
                                .type(LogType.TERMINAL_ACTION)
                                .build()
                );
        // If a first round already succeeded and the error carries a PaymentAdministrationResult,
        // the stored first result is put into it so the caller still receives it alongside the
        // error.
        if (error.result() != null && results[0] != null) {
            if (error.result() instanceof PaymentAdministrationResult<?>) {
                ((PaymentAdministrationResult<Object>) error.result()).result(results[0]);
            }
        }
        this.delegate.onError(error);
    }

    @Override
    public final void onPaymentAdministrationSuccess(PaymentAdministrationResult<?> paymentAdministrationResult) {
        // An empty slot means this is the first success; the result is stored before the id check,
        // so even a mismatch leaves it in place.
        if (results[0] == null) {
            // The first result is kept; the recovery is queried again after a delay
            results[0] = paymentAdministrationResult;
            if (PaymentAdministrationService.accessAreRequestIdsEqual(this.service, paymentAdministrationResult, this.requestId)) {
                // A new Timer per retry; the task cancels it in finally so its thread ends after
                // the single run, even if the retry throws.
                final Timer timer = new Timer();
                // Milliseconds before the second recovery query starts.
                long delay = 2000;
                final RecoveryRetryTask retryTask = new RecoveryRetryTask(this);
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            retryTask.run();
                        } finally {
                            timer.cancel();
                        }
                    }
                }, delay);
                // The caller is not notified yet; it hears only when the retried query calls back
                // into this delegate.
                return;
            }
            ElkLogger
                    .instance()
                    .log(
                            LogRequest.builder()
                                    .terminal_action_type("")
                                    .protocol(terminal.terminalType().toString())
                                    .terminal_action_result(
                                            MAPIError.REQUEST_ID_NOT_EQUAL.toString())
                                    .terminal_action_status(LogStatus.COMPLETED)
                                    .type(LogType.TERMINAL_ACTION)
                                    .build()
                    );

            // A mismatched id ends the recovery with an error and no retry is scheduled.
            this.delegate.onError(
                    new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.REQUEST_ID_NOT_EQUAL));
        }
        else {
            // Second success: logged with the state of the new result.
            ElkLogger
                    .instance()
                    .log(
                            LogRequest.builder()
                                    .terminal_action_type("recover payment")
                                    .protocol(terminal.terminalType().toString())
                                    .terminal_action_result(
                                            paymentAdministrationResult.state().toString())
                                    .terminal_action_status(LogStatus.COMPLETED)
                                    .type(LogType.TERMINAL_ACTION)
                                    .build()
                    );
            // The caller gets the first stored result; the second one only supplies the logged
            // state.
            this.delegate.onPaymentAdministrationSuccess(this.results[0]);
        }
    }

    /**
     * Print and journal callbacks are forwarded unchanged in both rounds.
     */
    @Override
    public final void printCustomerReceiptAndSignature(PaymentReceipt receipt) {
        this.delegate.printCustomerReceiptAndSignature(receipt);
    }

    @Override
    public final void printDccOffer(PaymentReceipt receipt) {
        this.delegate.printDccOffer(receipt);
    }

    @Override
    public final void printJournalReceipt(PaymentReceipt receipt) {
        this.delegate.printJournalReceipt(receipt);
    }

    @Override
    public final void storeEJournal(String journal) {
        this.delegate.storeEJournal(journal);
    }
}
