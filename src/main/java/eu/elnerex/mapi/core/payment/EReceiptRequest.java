package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * An electronic receipt: where it can be fetched, and its status.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class EReceiptRequest {
    private final String url;
    private final String status;
}
