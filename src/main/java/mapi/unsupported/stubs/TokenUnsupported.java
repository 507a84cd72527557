package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TokenApi;
import eu.elnerex.mapi.core.api.request.TokenPurpose;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.TokenApi}. */
public final class TokenUnsupported {

    /**
     * Neither flag nor the terminal is read. The delegate gets no callback; only the thrown
     * exception signals failure.
     */
    public static void requestToken(TokenApi api, boolean terminalDecides, ExternalTerminal t, TokenDelegate delegate) {
        unsupported();
    }

    public static void requestTokenRefresh(TokenApi api, boolean requestNewToken, ExternalTerminal t, TokenDelegate delegate) {
        unsupported();
    }

    public static void requestTokenForPurpose(TokenApi api, ExternalTerminal t, TokenPurpose purpose, TokenDelegate delegate) {
        unsupported();
    }

    public static void deleteToken(TokenApi api, ExternalTerminal t, TokenDelegate delegate) {
        unsupported();
    }

    /**
     * This always throws UnsupportedOperationException with the MAPIError.UNSUPPORTED description;
     * every stub here ends in this call.
     */
    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }
}
