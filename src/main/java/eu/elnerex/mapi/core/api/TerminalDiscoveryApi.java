/*
 * Declares discovery operations that report the terminals they find through a
 * TerminalDiscoveryDelegate.
 */
package eu.elnerex.mapi.core.api;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import java.util.List;

public interface TerminalDiscoveryApi {

    /**
     * Takes no terminal or delegate, so it applies to whatever discovery is running.
     */
    void abortTerminalDiscovery();


    void areTerminalsAvailable(List<ExternalTerminal> externalTerminals, TerminalDiscoveryDelegate terminalDiscoveryDelegate);


    /**
     * Deprecated overload that lacks the cleanUpTerminals flag of the method below.
     */
    @Deprecated
    void automaticTerminalDiscovery(TerminalDiscoveryDelegate terminalDiscoveryDelegate);


    void automaticTerminalDiscovery(TerminalDiscoveryDelegate terminalDiscoveryDelegate, boolean cleanUpTerminals);
}
