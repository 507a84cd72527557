package app.payment;

/**
 * Module for invoking methods that do nothing.
 */
public final class EmptyHooks {
    /**
     * Hook implementation that does nothing.
     */
    public static void doNothing() {
    }
}
