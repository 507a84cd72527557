package eu.elnerex.mapi.core.api.request;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Card data keyed in by the POS (card not present): PAN, expiry date, CVV2.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString(exclude = "cvv2")
public class CardInformation {
    private final String cardPan;
    private final String expiryDate;
    private final String cvv2;
}
