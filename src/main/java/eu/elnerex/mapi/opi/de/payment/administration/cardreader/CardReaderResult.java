/*
 * Immutable outcome of a card reader status request, made from a ServiceResponse by one of two
 * factories. Lombok supplies the all-fields constructor and toString.
 */
package eu.elnerex.mapi.opi.de.payment.administration.cardreader;

import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.opi.de.payment.ServiceResponse;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * The terminal's answer to a card reader status request: its result and the card reading state.
 */
@AllArgsConstructor
@ToString
public class CardReaderResult {

    private final ResultState state;
    private final String cardReadingState;
    private final String errorCode;
    private final String errorText;

    /**
     * Keeps the overall result and card reading state and leaves both error fields null.
     */
    public static CardReaderResult success(ServiceResponse response) {
        return new CardReaderResult(response.overallResult(), response.cardReadingState(), null, null);
    }

    /**
     * Also copies the terminal's error code and error text from the response.
     */
    public static CardReaderResult failure(ServiceResponse response) {
        return new CardReaderResult(response.overallResult(), response.cardReadingState(), response.elmeErrorCode(), response.elmeErrorText());
    }
}
