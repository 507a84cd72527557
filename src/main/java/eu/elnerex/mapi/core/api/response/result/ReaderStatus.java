package eu.elnerex.mapi.core.api.response.result;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum ReaderStatus {
    AVAILABLE("Available"),
    UNAVAILABLE("Unavailable"),
    DISABLED("Disabled");

    private final String value;

    ReaderStatus(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static ReaderStatus findByValue(String value) {
        for (ReaderStatus constant : values()) {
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
