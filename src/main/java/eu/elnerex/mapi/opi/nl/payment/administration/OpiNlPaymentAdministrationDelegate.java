package eu.elnerex.mapi.opi.nl.payment.administration;

import eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate;

/**
 * The administration delegate of the deprecated OPI-NL overloads (abort, status, reprint
 * ticket, repeat last message). It receives what any PaymentAdministrationDelegate receives.
 *
 * @deprecated use {@link PaymentAdministrationDelegate}
 */
@Deprecated
public interface OpiNlPaymentAdministrationDelegate extends PaymentAdministrationDelegate {
}
