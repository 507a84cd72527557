/*
 * Declares token operations on an ExternalTerminal that report through a TokenDelegate.
 */
package eu.elnerex.mapi.core.api;

import eu.elnerex.mapi.core.api.request.TokenPurpose;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

public interface TokenApi {

    /**
     * Unlike PaymentApi.abort, this takes a forceAbort flag before the terminal.
     */
    void abort(boolean forceAbort, ExternalTerminal externalTerminal, TokenDelegate tokenDelegate);


    void abortOnNewConnection(
            boolean forceAbort, ExternalTerminal externalTerminal, TokenDelegate tokenDelegate);


    void token(ExternalTerminal externalTerminal, TokenPurpose tokenPurpose, TokenDelegate tokenDelegate);


    void validateCard(ExternalTerminal externalTerminal, TokenDelegate tokenDelegate);
}
