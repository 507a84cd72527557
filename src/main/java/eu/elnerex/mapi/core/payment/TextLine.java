package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * One line of a receipt or menu, with its height and width formatting.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class TextLine {
    private final String text;
    private final TextlineFormatting height;
    private final TextlineFormatting width;
    private final Boolean menuItem;

    public TextLine(String text, TextlineFormatting height, TextlineFormatting width) {
        this(text, height, width, null);
    }
}
