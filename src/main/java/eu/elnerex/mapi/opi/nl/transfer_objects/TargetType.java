/*
 * Enumerates request targets, each with the exact string it carries in XML, and maps such a string
 * back to its constant.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.util.Optional;

public enum TargetType {
    LOCAL("Local"),
    EXTERN("Extern");

    private String value;

    private TargetType(String _value) {
        value = _value;
    }

    public final String value() {
        return value;
    }

    /**
     * Matching is case-sensitive; null or unknown text returns an empty Optional instead of
     * throwing.
     */
    public static Optional<TargetType> findByValue(String value) {
        for (TargetType x : TargetType.values()) {
            if (x.value().equals(value))
                return Optional.of(x);
        }
        return Optional.empty();
    }
}
