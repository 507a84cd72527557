/*
 * Deprecated token callbacks whose default handlers pass to TokenDelegateNotifier, whose methods
 * are empty, so unless overridden they do nothing.
 */
package eu.elnerex.mapi.opi.core.token;

import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;

@Deprecated
public interface TokenServiceDelegate extends TokenDelegate {

    @Deprecated
    default void onTokenSuccess(TokenResult result) {
        TokenDelegateNotifier.notifyTokenSuccess(this, result);
    }

    @Deprecated
    default void onTokenError(TokenResult result) {
        TokenDelegateNotifier.notifyTokenError(this, result);
    }

}
