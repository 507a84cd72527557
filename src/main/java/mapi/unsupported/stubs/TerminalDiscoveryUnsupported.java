package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TerminalDiscoveryApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;

import java.util.List;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.TerminalDiscoveryApi}. */
public final class TerminalDiscoveryUnsupported {

    public static void startDiscovery(TerminalDiscoveryApi api) {
        unsupported();
    }

    /**
     * The settle periods list is never read, so null or empty lists fail alike.
     */
    public static void discoverTerminals(TerminalDiscoveryApi api, List settlePeriods, TerminalDiscoveryDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void stopDiscovery(TerminalDiscoveryApi api, TerminalDiscoveryDelegate delegate) {
        unsupported();
    }

    public static void setDiscoveryFilter(TerminalDiscoveryApi api, TerminalDiscoveryDelegate filter, boolean enabled) {
        unsupported();
    }

    /**
     * This always throws UnsupportedOperationException with the MAPIError.UNSUPPORTED description.
     * The body is the same as the helpers in the payment, terminal and token stubs.
     */
    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }
}
