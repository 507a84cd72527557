/*
 * Both deprecated notifiers have empty bodies, so calling them has no effect.
 */
package eu.elnerex.mapi.opi.core.token;

public final class TokenDelegateNotifier {

    @Deprecated
    public static void notifyTokenError(TokenServiceDelegate delegate, TokenResult result) {

    }

    @Deprecated
    public static void notifyTokenSuccess(TokenServiceDelegate delegate, TokenResult result) {

    }

}
