package eu.elnerex.mapi.core.payment.receipt;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A logo bitmap to print on a receipt, with its hash.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class Logo {
    private final String name;
    private final String bitmapData;
    private final String bitmapHash;
}
