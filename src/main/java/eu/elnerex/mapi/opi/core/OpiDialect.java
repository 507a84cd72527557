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

    @Override
    public String toString() {
        return value;
    }
}
