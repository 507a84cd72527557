package eu.elnerex.mapi.core.payment;

/**
 * Card schemes as the terminal names them; toString gives that name.
 */
public enum CardCircuit {
    VISA("VISA"),
    VPAY("V PAY"),
    MASTERCARD("MasterCard"),
    MAESTRO("Maestro"),
    AMEX("AMEX"),
    DINERS("Diners"),
    DISCOVER("Discover"),
    JCB("JCB"),
    UNIONPAY("UnionPay"),
    GIROCARD("girocard");

    private final String value;

    CardCircuit(String value) {
        this.value = value;
    }

    /**
     * The scheme with this name (case ignored), or null for an unknown one.
     */
    public static CardCircuit from(String value) {
        for (CardCircuit circuit : values()) {
            if (circuit.value.equalsIgnoreCase(value)) {
                return circuit;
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
