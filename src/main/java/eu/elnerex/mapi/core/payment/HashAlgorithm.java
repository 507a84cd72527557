package eu.elnerex.mapi.core.payment;

/**
 * Each constant carries its protocol value, which toString also returns.
 */
public enum HashAlgorithm {
    SHA1("SHA-1"),
    SHA256("SHA-256"),
    SHA512("SHA-512");

    private final String value;

    HashAlgorithm(String value) {
        this.value = value;
    }

    /**
     * Exact match on the protocol value; an unknown or null value gives null.
     */
    public static HashAlgorithm findByValue(String value) {
        for (HashAlgorithm constant : values()) {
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
