/*
 * Static hooks that pair a CardReadDelegate with either a card-read ResultState or a
 * CardReadResult; both bodies are empty, so a call has no effect.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.requests.ResultState;

public final class CardReadCallbacks {

    public static void dispatchCardReadState(CardReadDelegate delegate, ResultState state) {
    }

    public static void dispatchCardReadResult(CardReadDelegate delegate, CardReadResult result) {
    }

}
