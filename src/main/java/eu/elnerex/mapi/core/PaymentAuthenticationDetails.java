package eu.elnerex.mapi.core;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Which checks the terminal asked for: customer identification, customer and merchant signature.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class PaymentAuthenticationDetails {
    private final Boolean requestCustomerIdentification;
    private final Boolean requestCustomerSignature;
    private final Boolean requestMerchantSignature;
}
