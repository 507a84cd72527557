package eu.elnerex.mapi.opi.terminalDiscovery;

import eu.elnerex.mapi.core.api.TerminalDiscoveryApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import java.util.List;

/**
 * A dialect's terminal discovery: the addresses it probes, the ports and terminal type it
 * assumes, and how it asks one terminal for its status.
 */
public interface TerminalDiscoveryService extends TerminalDiscoveryApi {

    List<String> ipAddresses(boolean skipPing);

    int getPort();

    int getCompatibilityPort();

    ExternalTerminal.TerminalType getTerminalType();

    void terminalStatus(ExternalTerminal terminal);

    /**
     * A full scan (every address of the subnet is probed).
     */
    @Deprecated
    @Override
    default void automaticTerminalDiscovery(TerminalDiscoveryDelegate terminalDiscoveryDelegate) {
        automaticTerminalDiscovery(terminalDiscoveryDelegate, false);
    }
}
