package eu.elnerex.mapi.core.api.response.result;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum TerminalAction {
    NONE("None"),
    INITIALISATION_REQUIRED("InitialisationRequired"),
    RECONCILIATION_REQUIRED("ReconciliationRequired"),
    CONFIGURATION_REQUIRED("ConfigurationRequired");

    private final String value;

    TerminalAction(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static TerminalAction findByValue(String value) {
        for (TerminalAction constant : values()) {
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
