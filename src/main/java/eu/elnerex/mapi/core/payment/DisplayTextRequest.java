package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A text the terminal asks to show on a display.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class DisplayTextRequest {
    private final String text;
}
