package eu.elnerex.mapi.core.terminal;

/**
 * The terminal display windows whose text the POS can set; the description is the window's protocol name.
 */
public enum TerminalDisplayTextWindow {
    IDLE("Idle"),
    WELCOME("Welcome"),
    GOODBYE("Goodbye");

    private final String description;

    TerminalDisplayTextWindow(String description) {
        this.description = description;
    }

    public String description() {
        return description;
    }
}
