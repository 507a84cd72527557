package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * The main text the terminal asks to show on the customer display.
 */
@AllArgsConstructor
@ToString
public class MainTextRequest {
    private final String text;
    private final String textID;
    private final String languageCode;
}
