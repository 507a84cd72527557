package eu.elnerex.mapi.opi.nl.domain;

import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;

/**
 * What an OPI-NL state machine reports to: the payment delegate's callbacks plus the flow's
 * Result.
 */
public interface Delegate extends PaymentDelegate {

    void onResult(Result result);
}
