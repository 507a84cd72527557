/*
 * Merges the callbacks of two discovery services into one outcome for a single delegate. A latch
 * that starts at two is counted down by every onComplete or onError, and only the call that brings
 * it to zero is forwarded. Terminals from completing services build up in one shared list, while
 * single terminals are passed on at once.
 */
package eu.elnerex.mapi.opi.api.terminalDiscovery;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.payment.ErrorCallbacks;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

// Collects the results of the two discovery services and reports once both have finished.
final class TerminalDiscoveryAggregator implements TerminalDiscoveryDelegate {
    private TerminalDiscoveryDelegate delegate;
    private CountDownLatch latch;
    private List<ExternalTerminal> terminals;

    public void onError(MAPIError error) {
        ErrorCallbacks.dispatchErrorLegacy(this, error);
    }

    public final void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
        this.latch.countDown();
        // An error that arrives as the second final callback is forwarded even when the other
        // service completed, and the terminals collected so far are not reported.
        if (this.latch.getCount() == 0L) {
            this.delegate.onError(error);
        }

    }

    TerminalDiscoveryAggregator(TerminalDiscoveryService service, TerminalDiscoveryDelegate delegate) {
        this.delegate = delegate;
        this.latch = new CountDownLatch(2);
        this.terminals = new ArrayList<>();
    }

    public final void onComplete(List<ExternalTerminal> terminals) {
        this.latch.countDown();
        this.terminals.addAll(terminals);
        // Example: one service reports two terminals and the other later reports three. The first
        // call leaves the count at one, and the second drops it to zero, so the delegate receives
        // all five.
        if (this.latch.getCount() == 0L) {
            this.delegate.onComplete(this.terminals);
        }

    }

    public final void onNextTerminal(ExternalTerminal terminal) {
        this.delegate.onNextTerminal(terminal);
    }
}
