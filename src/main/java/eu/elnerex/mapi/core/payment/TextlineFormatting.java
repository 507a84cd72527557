package eu.elnerex.mapi.core.payment;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum TextlineFormatting {
    SINGLE("single"),
    DOUBLE("double"),
    HALF("half");

    private final String value;

    TextlineFormatting(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives SINGLE.
     */
    public static TextlineFormatting findByValue(String value) {
        for (TextlineFormatting constant : values()) {
            if (constant.value.equals(value)) {
                return constant;
            }
        }
        return SINGLE;
    }

    @Override
    public String toString() {
        return value;
    }
}
