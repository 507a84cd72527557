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

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static TerminalAccessedBy findByValue(String value) {
        for (TerminalAccessedBy constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
