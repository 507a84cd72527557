/*
 * Receives the outcome of a card read: the default onSuccess and onFailure pass the result or the
 * failing ResultState, together with this delegate, to CardReadCallbacks.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.requests.ResultState;

public interface CardReadDelegate extends TokenDelegate, ErrorDelegate, TerminalOutputDelegate {
    public default void onSuccess(CardReadResult result) {
        CardReadCallbacks.dispatchCardReadResult(this, result);
    }
    public default void onFailure(ResultState state) {
        CardReadCallbacks.dispatchCardReadState(this, state);
    }
}
