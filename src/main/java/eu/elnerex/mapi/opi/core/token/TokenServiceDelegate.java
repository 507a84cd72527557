package eu.elnerex.mapi.opi.core.token;

import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;

@Deprecated
public interface TokenServiceDelegate extends TokenDelegate {

    @Deprecated
    void onTokenSuccess(TokenResult result);

    @Deprecated
    void onTokenError(TokenResult result);

}
