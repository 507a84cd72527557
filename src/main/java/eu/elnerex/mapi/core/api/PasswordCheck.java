package eu.elnerex.mapi.core.api;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum PasswordCheck {
    VALID("Valid"),
    INVALID("Invalid"),
    UNKNOWN("Unknown");

    private final String value;

    PasswordCheck(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives UNKNOWN.
     */
    public static PasswordCheck findByValue(String value) {
        for (PasswordCheck constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return value;
    }
}
