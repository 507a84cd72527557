package eu.elnerex.mapi.core.api.request;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum TokenPurpose {
    TRACKING("Tracking"),
    PAYMENT("Payment"),
    LOYALTY("Loyalty");

    private final String value;

    TokenPurpose(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static TokenPurpose findByValue(String value) {
        for (TokenPurpose constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
