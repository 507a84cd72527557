/*
 * Wraps a card read as a Runnable that keeps the service, the card-read state machine and the
 * token delegate until run() is called.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReadStateMachine;

final class CardReadTask implements Runnable {

    private CardReadStateMachine stateMachine;

    private PaymentAdministrationService service;

    private TokenDelegate tokenDelegate;

    CardReadTask(
			PaymentAdministrationService service,
			CardReadStateMachine stateMachine,
			TokenDelegate tokenDelegate) {
        this.service = service;
        this.stateMachine = stateMachine;
        this.tokenDelegate = tokenDelegate;
    }

    @Override
    public void run() {
        // The token delegate is wrapped through the service's accessor into a card-read delegate
        // before readCard, so card results reach the caller as token callbacks.
        stateMachine.readCard(PaymentAdministrationService.accessProxyReadMifareUIDDelegate(service, tokenDelegate));
    }
}
