/*
 * Static fallbacks for TerminalDiscoveryApi, including both overloads of
 * automaticTerminalDiscovery; each throws UnsupportedOperationException through this class's own
 * unsupported() without touching the API or the delegate.
 */
package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TerminalDiscoveryApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;

import java.util.List;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.TerminalDiscoveryApi}. */
public final class TerminalDiscoveryUnsupported {

    public static void abortTerminalDiscovery(TerminalDiscoveryApi api) {
        unsupported();
    }

    /**
     * The terminal list is never read, so null or empty lists fail alike.
     */
    public static void areTerminalsAvailable(TerminalDiscoveryApi api, List terminals, TerminalDiscoveryDelegate delegate) {
        unsupported();
    }

    @Deprecated
    public static void automaticTerminalDiscovery(TerminalDiscoveryApi api, TerminalDiscoveryDelegate delegate) {
        unsupported();
    }

    /**
     * The cleanUpTerminals flag is ignored, so true and false fail alike, the same as with the
     * deprecated overload.
     */
    public static void automaticTerminalDiscovery(TerminalDiscoveryApi api, TerminalDiscoveryDelegate delegate, boolean cleanUpTerminals) {
        unsupported();
    }

    /**
     * The message comes from MAPIError.UNSUPPORTED, as in the other stub classes' unsupported().
     */
    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }
}
