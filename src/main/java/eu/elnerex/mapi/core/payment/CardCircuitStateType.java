package eu.elnerex.mapi.core.payment;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum CardCircuitStateType {
    ACCEPTED("Accepted"),
    REJECTED("Rejected");

    private final String value;

    CardCircuitStateType(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static CardCircuitStateType findByValue(String value) {
        for (CardCircuitStateType constant : values()) {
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
