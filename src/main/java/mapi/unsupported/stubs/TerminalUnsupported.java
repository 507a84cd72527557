/*
 * Static fallbacks for TerminalApi operations; each ignores its arguments and throws
 * UnsupportedOperationException through unsupported(). OpiDeUnsupported and OpiNlUnsupported call
 * the same helper, so those classes share its exception and message. The delegates passed in are
 * never called.
 */
package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TerminalApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.TerminalApi}. */
public final class TerminalUnsupported {

    public static void cardCircuits(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    public static void periodClosing(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    /**
     * The token delegate never receives a UID, so callers get only the exception.
     */
    public static void readMifareUID(TerminalApi api, ExternalTerminal terminal, TokenDelegate delegate) {
        unsupported();
    }

    /**
     * The payment id is not inspected, so null or empty ids fail the same way.
     */
    public static void recoverPayment(TerminalApi api, ExternalTerminal terminal, String paymentId, TerminalDelegate delegate) {
        unsupported();
    }

    public static void repeatLastMessage(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    /**
     * Deprecated, but it fails the same way as retrieveLastTicket, so moving callers from one to
     * the other changes nothing here.
     */
    @Deprecated
    public static void reprintLastTicket(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    public static void retrieveLastTicket(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    /**
     * No status is reported, not even an error through the delegate.
     */
    public static void status(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    public static void ticketReprintPeriodClosing(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    public static void transactionOverview(TerminalApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        unsupported();
    }

    /**
     * Changing this exception type or message also changes every OpiDE and OpiNL operation, since
     * those call here.
     */
    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }
}
