/*
 * Adapts card-read callbacks to a TokenDelegate: each callback is forwarded one to one, with UIDs
 * and ready errors passed through and failure states and results rebuilt as TokenResult objects.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.payment.CardReadDelegate;
import eu.elnerex.mapi.core.payment.CardReadResult;
import eu.elnerex.mapi.core.requests.ResultState;

final class CardReadTokenDelegate implements CardReadDelegate {
    private TokenDelegate tokenDelegate;

    CardReadTokenDelegate(PaymentAdministrationService service, TokenDelegate tokenDelegate) {
        this.tokenDelegate = tokenDelegate;
    }

    @Override
    public final void cardUID(String cardUId) {
        this.tokenDelegate.cardUID(cardUId);
    }

    @Override
    public final void onFailure(ResultState error) {
        // A bare failure state carries no error code, so it is reported as READ_MIFARE_UID_FAILED
        // with the state kept inside a TokenResult.
        this.tokenDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.READ_MIFARE_UID_FAILED, TokenResult.builder().state(error).build()));
    }

    @Override
    public final void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
        this.tokenDelegate.onError(error);
    }

    @Override
    public final void onSuccess(CardReadResult cardReadResult) {
        // Only the state of the card-read result is carried into the TokenResult handed to
        // onTokenSuccess.
        this.tokenDelegate.onTokenSuccess(TokenResult.builder().state(cardReadResult.state()).build());
    }

}
