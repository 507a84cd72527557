/*
 * Static fallbacks for OpiDEApi operations, each of which ignores every argument and throws
 * through TerminalUnsupported.unsupported(), so the UnsupportedOperationException carries the
 * MAPIError.UNSUPPORTED description. A caller routed here gets that exception at once on its own
 * thread. The delegate passed in is never called back, so code that waits on a delegate must
 * handle the throw itself. The class holds no state, and the order of calls does not matter.
 */
package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.api.OpiDEApi;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.request.CardReadRequest;
import eu.elnerex.mapi.core.api.request.TerminalAdministrationOperationType;
import eu.elnerex.mapi.core.api.request.TerminalCommandRequest;
import eu.elnerex.mapi.core.api.request.TerminalOperationType;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.payment.Agent;
import eu.elnerex.mapi.core.payment.CardReadDelegate;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.OpiDEApi}. */
public final class OpiDeUnsupported {

    /**
     * The thrower is borrowed from TerminalUnsupported, so changing that message also changes
     * every operation in this class.
     */
    public static void callTMS(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate, String operationID) {
        TerminalUnsupported.unsupported();
    }

    /**
     * The card-read request is never inspected, so a null request fails the same way as a filled
     * one.
     */
    public static void cardRead(OpiDEApi api, ExternalTerminal terminal, CardReadDelegate delegate, CardReadRequest cardReadRequest) {
        TerminalUnsupported.unsupported();
    }

    public static void checkPassword(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate, PasswordLevel passwordLevel) {
        TerminalUnsupported.unsupported();
    }

    /**
     * Deprecated, yet it throws exactly as resetToFactorySettings does, and neither performs a
     * reset.
     */
    @Deprecated
    public static void factoryReset(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void initialisation(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void oamServerApplications(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    /**
     * The payment object is left untouched, and nothing on it changes before the throw.
     */
    public static void paymentAfterCardRead(OpiDEApi api, ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void reconciliationWithClosure(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void resetToFactorySettings(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void startServiceMenu(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void startup(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void terminalAdministrationOperation(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate, TerminalAdministrationOperationType terminalAdministrationOperationType) {
        TerminalUnsupported.unsupported();
    }

    /**
     * Neither the command request nor the agent is read before the throw.
     */
    public static void terminalCommand(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate, TerminalCommandRequest terminalCommandRequest, Agent agent) {
        TerminalUnsupported.unsupported();
    }

    public static void terminalOperation(OpiDEApi api, ExternalTerminal terminal, TerminalDelegate delegate, TerminalOperationType operationType) {
        TerminalUnsupported.unsupported();
    }
}
