package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.PaymentResult;

/**
 * The payment result of the OPI-DE api; it is the core one.
 */
@Deprecated
public class PaymentResultDE extends PaymentResult {
}
