/*
 * Static null-check helpers, plus a first-non-null picker and a null-tolerant read-only list
 * wrapper.
 */
package eu.elnerex.mapi.opi.core.util;

import java.util.Collections;

import java.util.List;

public class UsefulMethods {

    /**
     * coalesce(null, "a", "b") returns "a"; all-null or empty arguments throw
     * IllegalStateException.
     */
    public static <T> T coalesce(T... objects) {
        for (T object : objects) {
            if (notNull(object)) {
                return object;
            }
        }
        throw new IllegalStateException("No non-null object found");
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean notAnEmptyString(String string) {
        return notNull(string) && !string.isEmpty();
    }

    public static boolean notNull(Object object) {
        return !isNull(object);
    }

    /**
     * Returns a read-only view over the same list, or null for null input.
     */
    public static <T> List<T> unmodifiableList(List<T> list) {
        if (notNull(list)) {
            return Collections.unmodifiableList(list);
        }
        return null;
    }
}
