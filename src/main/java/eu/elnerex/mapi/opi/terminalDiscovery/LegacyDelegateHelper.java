/*
 * Supplies the target of the deprecated delegate's no-argument onError, which therefore has no
 * effect.
 */
package eu.elnerex.mapi.opi.terminalDiscovery;

public final class LegacyDelegateHelper {

    // Intentionally does nothing.
    @Deprecated
    public static void handleLegacy(TerminalDiscoveryDelegate delegate) {}
}
