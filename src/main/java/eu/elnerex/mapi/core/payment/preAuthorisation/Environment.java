package eu.elnerex.mapi.core.payment.preAuthorisation;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum Environment {
    EVCHARGING("EVCharging"),
    PARKING("Parking"),
    HOTEL("Hotel");

    public final String value;

    Environment(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static Environment findByValue(String value) {
        for (Environment constant : values()) {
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
