package eu.elnerex.mapi.core.api.request;

import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.preAuthorisation.Environment;

import lombok.experimental.SuperBuilder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Reserves an amount on the card; the minimum amount is what must at least be deliverable.
 */
@Getter
@Accessors(fluent = true)
@SuperBuilder
@ToString
public class PreAuthorisationRequest {
    private final Money totalAmount;
    private final Money minimumAmount;
    private final TokenPurpose tokenPurpose;
    private final Environment environment;
    private final Integer referenceNumber;
}
