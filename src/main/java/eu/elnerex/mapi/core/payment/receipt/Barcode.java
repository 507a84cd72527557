package eu.elnerex.mapi.core.payment.receipt;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * A barcode to print on a receipt: its type and number, and its bitmap with hash.
 */
@AllArgsConstructor
@ToString
public class Barcode {
    private final String barcodeType;
    private final String barcodeNr;
    private final String bitmapData;
    private final String bitmapHash;
}
