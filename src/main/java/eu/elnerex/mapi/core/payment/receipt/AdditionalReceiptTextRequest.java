package eu.elnerex.mapi.core.payment.receipt;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Extra lines the terminal prints on the chosen receipt.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class AdditionalReceiptTextRequest {
    private final List<String> text;
    private final ReceiptDeviceTarget receiptDeviceTarget;
}
