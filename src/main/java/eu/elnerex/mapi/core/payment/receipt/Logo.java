package eu.elnerex.mapi.core.payment.receipt;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * A logo bitmap to print on a receipt, with its hash.
 */
@AllArgsConstructor
@ToString
public class Logo {
    private final String name;
    private final String bitmapData;
    private final String bitmapHash;
}
