package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * A text the terminal asks to show on a display.
 */
@AllArgsConstructor
@ToString
public class DisplayTextRequest {
    private final String text;
}
