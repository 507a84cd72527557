/*
 * Deprecated token facade that picks an implementation by terminal type for each call and forwards
 * the call to it. Only UNATTENDED_OPI_NL terminals are routed, to the OPI NL token service
 * instance, and card validation goes to the unsupported-operation stub.
 */
package eu.elnerex.mapi.opi.api.token;

import mapi.unsupported.stubs.TokenUnsupported;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.TokenApi;
import eu.elnerex.mapi.core.api.request.TokenPurpose;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.nl.token.OpiNlTokenService;

@Deprecated
public class TokenService implements TokenApi {
    public TokenService() {
    }

    public void validateCard(ExternalTerminal terminal, TokenDelegate delegate) {
        TokenUnsupported.validateCard(this, terminal, delegate);
    }

    /**
     * Any other terminal type throws UnsupportedOperationException straight back to the caller, so
     * the delegate is never called. A null terminal type makes the enum switch throw
     * NullPointerException.
     */
    private TokenApi instance(ExternalTerminal.TerminalType terminalType) {
        TokenApi instance = null;
        switch(terminalType) {
            case UNATTENDED_OPI_NL:
                instance = OpiNlTokenService.instance();
                break;
            default:
                throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
        }

        return instance;
    }

    public void abort(boolean forceAbort, ExternalTerminal terminal, TokenDelegate delegate) {
        // The abort, abortOnNewConnection and token calls each look up the implementation afresh
        // from the terminal's current type.
        this.instance(terminal.terminalType()).abort(forceAbort, terminal, delegate);
    }

    public void abortOnNewConnection(boolean forceAbort, ExternalTerminal terminal, TokenDelegate delegate) {
        this.instance(terminal.terminalType()).abortOnNewConnection(forceAbort, terminal, delegate);
    }

    public void token(ExternalTerminal terminal, TokenPurpose purpose, TokenDelegate delegate) {
        this.instance(terminal.terminalType()).token(terminal, purpose, delegate);
    }
}
