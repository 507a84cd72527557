/*
 * Keeps process-wide terminal settings in static fields, read and written through static
 * accessors, with no instance state. The static initializer sets the language to CS and the
 * enabled flag to true, while the listener Job stays null until setListener is called.
 */
package app.payment;

import kotlinx.coroutines.Job;

import eu.elnerex.mapi.core.terminal.LanguageCode;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shared terminal state: the current [Job], language and enabled flag.
 */
public final class TerminalStateHolder {
    public static final Job getListener() {
        return TerminalStateHolder.listener;
    }

    public static final LanguageCode getLanguage() {
        return TerminalStateHolder.language;
    }

    public static final boolean isEnabled() {
        return TerminalStateHolder.enabled;
    }

    public static final void setListener(Job listener) {
        TerminalStateHolder.listener = listener;
    }

    public static final void setLanguage(LanguageCode language) {
        // Rejecting null keeps getLanguage non-null, since the field starts at CS.
        Intrinsics.checkNotNullParameter(language, "<set-?>");
        TerminalStateHolder.language = language;
    }

    public static final void setEnabled(boolean enabled) {
        TerminalStateHolder.enabled = enabled;
    }

    private static Job listener;
    private static LanguageCode language;
    private static boolean enabled;

    static {
        TerminalStateHolder.language = LanguageCode.CS;
        TerminalStateHolder.enabled = true;
    }
}
