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

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
