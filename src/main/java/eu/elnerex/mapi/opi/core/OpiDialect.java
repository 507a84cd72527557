package eu.elnerex.mapi.opi.core;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum OpiDialect {
    OPI_DE("OPI-DE"),
    OPI_NL("OPI-NL");

    private final String value;

    OpiDialect(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static OpiDialect findByValue(String value) {
        for (OpiDialect constant : values()) {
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
