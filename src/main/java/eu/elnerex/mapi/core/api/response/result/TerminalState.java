package eu.elnerex.mapi.core.api.response.result;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum TerminalState {
    AVAILABLE("Available"),
    BUSY("Busy"),
    UNAVAILABLE("Unavailable");

    private final String value;

    TerminalState(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static TerminalState findByValue(String value) {
        for (TerminalState constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return value;
    }
}
