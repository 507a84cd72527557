package eu.elnerex.mapi.opi.core;

import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.core.terminal.client.SocketFactory;

/**
 * Gives the OpiService that talks to a terminal: a new one, or the one kept for that terminal.
 */
public interface OpiServiceFactory {

    OpiService forTerminal(ExternalTerminal terminal, SocketFactory socketFactory);

    OpiService forTerminalCached(ExternalTerminal terminal, SocketFactory socketFactory);
}
