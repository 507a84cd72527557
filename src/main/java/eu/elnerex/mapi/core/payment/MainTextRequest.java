package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The main text the terminal asks to show on the customer display.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class MainTextRequest {
    private final String text;
    private final String textID;
    private final String languageCode;
}
