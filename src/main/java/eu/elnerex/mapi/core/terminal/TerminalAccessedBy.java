package eu.elnerex.mapi.core.terminal;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum TerminalAccessedBy {
    LOCAL("Local"),
    CLOUD("Cloud");

    private final String value;

    TerminalAccessedBy(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
