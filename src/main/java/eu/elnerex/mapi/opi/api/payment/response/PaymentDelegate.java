package eu.elnerex.mapi.opi.api.payment.response;

/**
 * The payment delegate of the deprecated OPI api; it is the OPI-NL one.
 */
@Deprecated
public interface PaymentDelegate extends eu.elnerex.mapi.opi.nl.payment.PaymentDelegate {
}
