package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.api.OpiNLApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.OpiNLApi}. */
public final class OpiNlUnsupported {

    /**
     * Both menu calls throw through TerminalUnsupported.unsupported(). The delegate is never
     * notified, not even of the failure.
     */
    public static void displayStartMenu(OpiNLApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void displaySubMenu(OpiNLApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }
}
