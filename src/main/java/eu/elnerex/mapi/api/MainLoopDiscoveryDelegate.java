/*
 * Merges two discovery runs into one report for the wrapped delegate, and hands every callback to
 * the Android main loop scheduler. A latch starting at two is counted down by each onComplete or
 * onError(Error), and the callback that brings it to zero decides the final report. Terminals from
 * completed runs build up in a shared list that is passed on at completion, while each
 * onNextTerminal is forwarded at once without waiting.
 */
package eu.elnerex.mapi.api;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.payment.ErrorCallbacks;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

final class MainLoopDiscoveryDelegate implements TerminalDiscoveryDelegate {
    private TerminalDiscoveryDelegate delegate;
    private CountDownLatch latch;
    private List<ExternalTerminal> terminals;

    private static void notifyOpiError(final TerminalDiscoveryDelegate target) {
        ((eu.elnerex.mapi.opi.terminalDiscovery.TerminalDiscoveryDelegate) target).onError();
    }

    @Override
    public void onError(MAPIError error) {
        ErrorCallbacks.dispatchErrorLegacy(this, error);
    }

    private static void notifyError(final TerminalDiscoveryDelegate target, final Error error) {
        target.onError(error);
    }

    /**
     * Example: one run completes and the other then fails, so the latch goes 2, 1, 0 and the error
     * is reported, and the collected terminals are not delivered. A delegate of the OPI discovery
     * type also gets its no-argument onError before the error itself.
     */
    @Override
    public final void onError(final Error error) {
        latch.countDown();
        if (latch.getCount() == 0) {
            if (delegate instanceof eu.elnerex.mapi.opi.terminalDiscovery.TerminalDiscoveryDelegate) {
                AndroidMainLoopScheduler.instance().execute(() -> notifyOpiError(delegate));
            }
            AndroidMainLoopScheduler.instance().execute(() -> notifyError(delegate, error));
        }
    }

    private static void notifyNextTerminal(final TerminalDiscoveryDelegate target, final ExternalTerminal terminal) {
        target.onNextTerminal(terminal);
    }

    MainLoopDiscoveryDelegate(final TerminalDiscoveryService service, final TerminalDiscoveryDelegate delegate) {
        this.delegate = delegate;
        latch = new CountDownLatch(2); // two discovery results are awaited before reporting
        terminals = new ArrayList<>();
    }

    private void notifyComplete(final TerminalDiscoveryDelegate target) {
        target.onComplete(terminals);
    }

    @Override
    public final synchronized void onComplete(final List<ExternalTerminal> list) {
        latch.countDown();
        terminals.addAll(list);
        if (latch.getCount() == 0) {
            AndroidMainLoopScheduler.instance().execute(() -> this.notifyComplete(delegate));
        }
    }

    @Override
    public final void onNextTerminal(final ExternalTerminal terminal) {
        AndroidMainLoopScheduler.instance().execute(() -> notifyNextTerminal(delegate, terminal));
    }
}
