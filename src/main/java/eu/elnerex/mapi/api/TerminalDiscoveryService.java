package eu.elnerex.mapi.api;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TerminalDiscoveryApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.OpiDeTerminalDiscoveryService;

import java.util.List;
import java.util.stream.Collectors;

/**
 * The SDK's terminal discovery: the NL and DE discoveries both report to one
 * MainLoopDiscoveryDelegate, which answers once both are done. A dialect without a discovery here
 * reports MAPIError.UNSUPPORTED as its part.
 */
public class TerminalDiscoveryService implements TerminalDiscoveryApi {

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
        OpiDeTerminalDiscoveryService.instance().abortTerminalDiscovery();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void areTerminalsAvailable(List<ExternalTerminal> terminals, TerminalDiscoveryDelegate delegate) {
        MainLoopDiscoveryDelegate both = new MainLoopDiscoveryDelegate(this, delegate);
        List<ExternalTerminal> nlTerminals = (List<ExternalTerminal>) terminals.stream().filter(new FirstTerminalFilter()).collect(Collectors.toList());
        List<ExternalTerminal> deTerminals = (List<ExternalTerminal>) terminals.stream().filter(new SecondTerminalFilter()).collect(Collectors.toList());
        nlUnsupported(both, nlTerminals);
        OpiDeTerminalDiscoveryService.instance().areTerminalsAvailable(deTerminals, both);
    }

    @Deprecated
    @Override
    public void automaticTerminalDiscovery(TerminalDiscoveryDelegate delegate) {
        automaticTerminalDiscovery(delegate, false);
    }

    @Override
    public void automaticTerminalDiscovery(TerminalDiscoveryDelegate delegate, boolean fastCheck) {
        MainLoopDiscoveryDelegate both = new MainLoopDiscoveryDelegate(this, delegate);
        nlUnsupported(both, null);
        OpiDeTerminalDiscoveryService.instance().automaticTerminalDiscovery(both, fastCheck);
    }

    /**
     * The NL part: no NL discovery is joined here yet. An empty list of NL terminals is simply
     * done; anything else is answered with MAPIError.UNSUPPORTED.
     */
    private void nlUnsupported(MainLoopDiscoveryDelegate both, List<ExternalTerminal> nlTerminals) {
        if (nlTerminals != null && nlTerminals.isEmpty()) {
            both.onComplete(nlTerminals);
        } else {
            both.onError(new Error(MAPIError.UNSUPPORTED));
        }
    }
}
