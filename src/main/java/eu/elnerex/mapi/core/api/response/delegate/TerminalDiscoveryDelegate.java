package eu.elnerex.mapi.core.api.response.delegate;

import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

import java.util.List;

/**
 * Receives the terminals a discovery finds: each one as it is found, then the full list.
 */
public interface TerminalDiscoveryDelegate extends ErrorDelegate {

    void onNextTerminal(ExternalTerminal terminal);

    void onComplete(List<ExternalTerminal> terminals);
}
