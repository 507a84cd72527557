package eu.elnerex.mapi.opi.nl.payment.administration;

/**
 * The OPI-NL administration delegate; it is the administration delegate of the OPI api.
 */
@Deprecated
public interface OpiNlPaymentAdministrationDelegate extends eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate {
}
