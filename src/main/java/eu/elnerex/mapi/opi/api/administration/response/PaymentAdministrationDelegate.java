package eu.elnerex.mapi.opi.api.administration.response;

/**
 * The administration delegate of the deprecated OPI api; it is the OPI one.
 */
@Deprecated
public interface PaymentAdministrationDelegate extends eu.elnerex.mapi.opi.PaymentAdministrationDelegate {
}
