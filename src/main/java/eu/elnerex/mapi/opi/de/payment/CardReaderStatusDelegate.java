package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.cardreader.CardReaderResult;

/**
 * Receives the state of the terminal's card readers, or why it could not be read.
 */
public interface CardReaderStatusDelegate extends ErrorDelegate {

    void onSuccess(CardReaderResult result);

    void onFailure(CardReaderResult result);
}
