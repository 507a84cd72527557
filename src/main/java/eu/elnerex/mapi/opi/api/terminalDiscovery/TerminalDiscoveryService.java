/*
 * Deprecated discovery facade that runs the NL and DE OPI discovery services side by side. The
 * two-argument automatic discovery gives both services one fresh aggregator, which reports to the
 * caller's delegate once both have finished. Availability checks go to the NL service alone, and
 * the other calls go to the unsupported-operation stubs.
 */
package eu.elnerex.mapi.opi.api.terminalDiscovery;

import mapi.unsupported.stubs.TerminalDiscoveryUnsupported;

import eu.elnerex.mapi.core.api.TerminalDiscoveryApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.OpiDeTerminalDiscoveryService;
import eu.elnerex.mapi.opi.nl.payment.OpiNlTerminalDiscoveryService;

import java.util.List;

@Deprecated
public class TerminalDiscoveryService implements TerminalDiscoveryApi {
    private OpiNlTerminalDiscoveryService opiNlTerminalDiscoveryService = new OpiNlTerminalDiscoveryService();
    private OpiDeTerminalDiscoveryService opiDeTerminalDiscoveryService = new OpiDeTerminalDiscoveryService();

    public TerminalDiscoveryService() {
    }

    public void abortTerminalDiscovery() {
        TerminalDiscoveryUnsupported.abortTerminalDiscovery(this);
    }

    public void automaticTerminalDiscovery(TerminalDiscoveryDelegate terminalDiscoveryDelegate) {
        TerminalDiscoveryUnsupported.automaticTerminalDiscovery(this, terminalDiscoveryDelegate);
    }

    public void automaticTerminalDiscovery(TerminalDiscoveryDelegate terminalDiscoveryDelegate, boolean allowPartialList) {
        this.startAutomaticTerminalDiscovery(terminalDiscoveryDelegate, allowPartialList);
    }

    /**
     * A new aggregator per call keeps the latch and terminal list of separate discoveries apart.
     * Both services are started one after the other and may finish in either order.
     */
    private void startAutomaticTerminalDiscovery(TerminalDiscoveryDelegate terminalDiscoveryDelegate, boolean allowPartialList) {
        TerminalDiscoveryAggregator aggregator = new TerminalDiscoveryAggregator(this, terminalDiscoveryDelegate);
        this.opiNlTerminalDiscoveryService.automaticTerminalDiscovery(aggregator, allowPartialList);
        this.opiDeTerminalDiscoveryService.automaticTerminalDiscovery(aggregator, allowPartialList);
    }

    /**
     * Only the NL service is asked, whatever the type of the terminals passed in.
     */
    public void areTerminalsAvailable(List<ExternalTerminal> terminals, TerminalDiscoveryDelegate delegate) {
        this.opiNlTerminalDiscoveryService.areTerminalsAvailable(terminals, delegate);
    }
}
