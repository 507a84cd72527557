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

    @Override
    public String toString() {
        return value;
    }
}
