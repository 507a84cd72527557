package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.api.OpiNLApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.OpiNLApi}. */
public final class OpiNlUnsupported {

    /**
     * Both session calls throw through TerminalUnsupported.unsupported(). The delegate is never
     * notified, not even of the failure.
     */
    public static void startNlSession(OpiNLApi api, ExternalTerminal t, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void stopNlSession(OpiNLApi api, ExternalTerminal t, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }
}
