/*
 * Fans a discovery out to the NL and DE dialect discoveries. Each requested terminal goes to the
 * dialect whose two type constants it matches. Both dialects receive the same
 * MainLoopDiscoveryDelegate, built over this service and the caller's delegate. Abort is passed to
 * both dialects in turn.
 */
package eu.elnerex.mapi.api;

import eu.elnerex.mapi.core.api.TerminalDiscoveryApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.OpiDeTerminalDiscoveryService;
import eu.elnerex.mapi.opi.nl.payment.OpiNlTerminalDiscoveryService;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The SDK's terminal discovery: the NL and DE discoveries both report to one
 * MainLoopDiscoveryDelegate, which answers once both are done.
 */
public class TerminalDiscoveryService implements TerminalDiscoveryApi {

    /**
     * Backs NlTerminalFilter. A null terminal throws NullPointerException.
     */
    static boolean isNlTerminal(ExternalTerminal terminal) {
        return terminal.terminalType() == ExternalTerminal.TerminalType.ATTENDED_OPI_NL
                || terminal.terminalType() == ExternalTerminal.TerminalType.UNATTENDED_OPI_NL;
    }

    static boolean isDeTerminal(ExternalTerminal terminal) {
        return terminal.terminalType() == ExternalTerminal.TerminalType.ATTENDED_OPI_DE
                || terminal.terminalType() == ExternalTerminal.TerminalType.UNATTENDED_OPI_DE;
    }

    @Override
    public void abortTerminalDiscovery() {
        // NL is aborted first; if that call throws, the DE discovery is not aborted.
        OpiNlTerminalDiscoveryService.instance().abortTerminalDiscovery();
        OpiDeTerminalDiscoveryService.instance().abortTerminalDiscovery();
    }

    /**
     * The filters are raw Predicates, which make the streams raw, so the collected lists need the
     * unchecked casts that this annotation covers.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void areTerminalsAvailable(List<ExternalTerminal> terminals, TerminalDiscoveryDelegate delegate) {
        // A fresh combined delegate is made for each call and given to both dialects.
        MainLoopDiscoveryDelegate both = new MainLoopDiscoveryDelegate(this, delegate);
        // Example: for an attended NL, an unattended DE and an attended CH terminal, this list
        // holds the first, the DE list holds the second, and the CH terminal is in neither and is
        // not checked.
        List<ExternalTerminal> nlTerminals = (List<ExternalTerminal>) terminals.stream().filter(new NlTerminalFilter()).collect(Collectors.toList());
        List<ExternalTerminal> deTerminals = (List<ExternalTerminal>) terminals.stream().filter(new DeTerminalFilter()).collect(Collectors.toList());
        OpiNlTerminalDiscoveryService.instance().areTerminalsAvailable(nlTerminals, both);
        OpiDeTerminalDiscoveryService.instance().areTerminalsAvailable(deTerminals, both);
    }

    @Deprecated
    @Override
    public void automaticTerminalDiscovery(TerminalDiscoveryDelegate delegate) {
        // Delegates with fastCheck set to false.
        automaticTerminalDiscovery(delegate, false);
    }

    @Override
    public void automaticTerminalDiscovery(TerminalDiscoveryDelegate delegate, boolean fastCheck) {
        MainLoopDiscoveryDelegate both = new MainLoopDiscoveryDelegate(this, delegate);
        OpiNlTerminalDiscoveryService.instance().automaticTerminalDiscovery(both, fastCheck);
        OpiDeTerminalDiscoveryService.instance().automaticTerminalDiscovery(both, fastCheck);
    }
}
