/*
 * Declares two menu display operations, each addressed to an ExternalTerminal and reporting
 * through a TerminalDelegate.
 */
package eu.elnerex.mapi.core.api;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

public interface OpiNLApi {

    void displayStartMenu(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void displaySubMenu(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);
}
