package app.payment;

import terminal.TerminalListener;

import eu.elnerex.mapi.core.terminal.LanguageCode;

import t5.l_2;

/**
 * Shared terminal state: the current [TerminalListener], language and enabled flag.
 */
public final class TerminalStateHolder {
    public static final TerminalListener getListener() {
        return TerminalStateHolder.listener;
    }

    public static final LanguageCode getLanguage() {
        return TerminalStateHolder.language;
    }

    public static final boolean isEnabled() {
        return TerminalStateHolder.enabled;
    }

    public static final void setListener(TerminalListener listener) {
        TerminalStateHolder.listener = listener;
    }

    public static final void setLanguage(LanguageCode language) {
        l_2.e(language, "<set-?>");
        TerminalStateHolder.language = language;
    }

    public static final void setEnabled(boolean enabled) {
        TerminalStateHolder.enabled = enabled;
    }

    /**
     * Null until setListener is called, and it may be set back to null.
     */
    private static TerminalListener listener;
    private static LanguageCode language;
    private static boolean enabled;

    static {
        // Until changed, the language is CS and the holder reports enabled.
        TerminalStateHolder.language = LanguageCode.CS;
        TerminalStateHolder.enabled = true;
    }
}
