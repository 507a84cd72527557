package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * An electronic receipt: where it can be fetched, and its status.
 */
@AllArgsConstructor
@ToString
public class EReceiptRequest {
    private final String url;
    private final String status;
}
