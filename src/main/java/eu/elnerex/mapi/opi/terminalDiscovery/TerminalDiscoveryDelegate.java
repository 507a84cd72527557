/*
 * Deprecated extension of the core discovery delegate, adding a no-argument onError that does
 * nothing by default; the discovery service calls it before the core onError.
 */
package eu.elnerex.mapi.opi.terminalDiscovery;

@Deprecated
public interface TerminalDiscoveryDelegate extends eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate {
    @Deprecated
    default void onError() {
        LegacyDelegateHelper.handleLegacy(this);
    }
}
