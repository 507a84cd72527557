package eu.elnerex.mapi.opi.api.payment.response;

/**
 * The payment delegate of the deprecated OPI api; it is both the OPI-NL and the OPI-DE one.
 */
@Deprecated
public interface PaymentDelegate extends eu.elnerex.mapi.opi.nl.payment.PaymentDelegate, eu.elnerex.mapi.opi.de.payment.PaymentDelegate {
}
