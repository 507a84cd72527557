package eu.elnerex.mapi.api;

import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/**
 * Raw predicate; any non-ExternalTerminal argument throws ClassCastException.
 */
public final class FirstTerminalFilter implements java.util.function.Predicate {
    @Override
    public final boolean test(final Object obj) {
        return TerminalDiscoveryService.isNlTerminal((ExternalTerminal) obj);
    }
}
