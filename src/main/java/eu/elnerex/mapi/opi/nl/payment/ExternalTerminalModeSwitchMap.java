/*
 * Lookup table filled once when the class loads, indexed by Mode ordinal: COMPATIBLE gives 1,
 * INCOMPATIBLE gives 2 and any other constant keeps 0. If a constant is missing at runtime, the
 * NoSuchFieldError catch leaves its slot at 0.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/**
 * Maps the ordinals of {@link ExternalTerminal.Mode} to switch case indices.
 */
final class ExternalTerminalModeSwitchMap {
    static final int[] $SwitchMap$eu$elnerex$mapi$core$terminal$ExternalTerminal$Mode = new int[ExternalTerminal.Mode.values().length];

    static {
        try {
            $SwitchMap$eu$elnerex$mapi$core$terminal$ExternalTerminal$Mode[ExternalTerminal.Mode.COMPATIBLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$eu$elnerex$mapi$core$terminal$ExternalTerminal$Mode[ExternalTerminal.Mode.INCOMPATIBLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
