package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TerminalApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.TerminalApi}. */
public final class TerminalUnsupported {

    /**
     * Each stub ignores its arguments and throws at once. No delegate callback is made, not even
     * for the failure.
     */
    public static void queryDeviceStatus(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    public static void openTerminalSession(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    public static void fetchTokens(TerminalApi api, ExternalTerminal t, TokenDelegate delegate) {
        unsupported();
    }

    /**
     * The message is not inspected, so null or empty text fails the same way.
     */
    public static void sendTerminalMessage(TerminalApi api, ExternalTerminal t, String message, TerminalDelegate delegate) {
        unsupported();
    }

    public static void closeTerminalSession(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void pingTerminal(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    public static void rebootTerminal(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    public static void updateFirmware(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    public static void printReceipt(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    public static void listTerminalLogs(TerminalApi api, ExternalTerminal t, TerminalDelegate delegate) {
        unsupported();
    }

    /**
     * OpiDeUnsupported also calls this, so changing the message or exception type changes its
     * stubs too. It always throws and never returns.
     */
    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }
}
