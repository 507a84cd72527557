package eu.elnerex.mapi.core.api;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum PasswordLevel {
    MERCHANT("Merchant"),
    SUPERVISOR("Supervisor"),
    TECHNICIAN("Technician"),
    UNKNOWN("Unknown");

    private final String value;

    PasswordLevel(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives UNKNOWN.
     */
    public static PasswordLevel findByValue(String value) {
        for (PasswordLevel constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return UNKNOWN;
    }

    public String value() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
