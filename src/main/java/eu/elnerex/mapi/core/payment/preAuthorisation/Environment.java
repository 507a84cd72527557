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

    @Override
    public String toString() {
        return value;
    }
}
