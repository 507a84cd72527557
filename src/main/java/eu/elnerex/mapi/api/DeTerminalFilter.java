package eu.elnerex.mapi.api;

import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/**
 * Keeps the OPI-DE terminals. Raw predicate; any non-ExternalTerminal argument throws ClassCastException.
 */
public final class DeTerminalFilter implements java.util.function.Predicate {
    @Override
    public final boolean test(final Object obj) {
        return TerminalDiscoveryService.isDeTerminal((ExternalTerminal) obj);
    }
}
