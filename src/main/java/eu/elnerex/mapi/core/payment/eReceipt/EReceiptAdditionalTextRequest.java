package eu.elnerex.mapi.core.payment.eReceipt;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * An extra text for the electronic receipt, and where it goes.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class EReceiptAdditionalTextRequest {
    private final String text;
    private final EReceiptTextPlacement eReceiptTextPlacement;
}
