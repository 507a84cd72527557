/*
 * Static fallbacks for TokenApi operations; each discards its arguments, including any forceAbort
 * flag, and throws UnsupportedOperationException through this class's own unsupported().
 */
package mapi.unsupported.stubs;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TokenApi;
import eu.elnerex.mapi.core.api.request.TokenPurpose;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

/** Default unsupported implementations for {@link eu.elnerex.mapi.core.api.TokenApi}. */
public final class TokenUnsupported {

    /**
     * forceAbort makes no difference: a forced abort and an unforced one both throw before
     * anything is aborted.
     */
    public static void abort(TokenApi api, boolean forceAbort, ExternalTerminal terminal, TokenDelegate delegate) {
        unsupported();
    }

    public static void abortOnNewConnection(TokenApi api, boolean forceAbort, ExternalTerminal terminal, TokenDelegate delegate) {
        unsupported();
    }

    /**
     * The token purpose is not checked, so every purpose, and null too, fails alike.
     */
    public static void token(TokenApi api, ExternalTerminal terminal, TokenPurpose purpose, TokenDelegate delegate) {
        unsupported();
    }

    public static void validateCard(TokenApi api, ExternalTerminal terminal, TokenDelegate delegate) {
        unsupported();
    }

    public static void unsupported() {
        throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
    }
}
