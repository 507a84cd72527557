package eu.elnerex.mapi.core;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * Which checks the terminal asked for: customer identification, customer and merchant signature.
 */
@AllArgsConstructor
@ToString
public class PaymentAuthenticationDetails {
    private final Boolean requestCustomerIdentification;
    private final Boolean requestCustomerSignature;
    private final Boolean requestMerchantSignature;
}
