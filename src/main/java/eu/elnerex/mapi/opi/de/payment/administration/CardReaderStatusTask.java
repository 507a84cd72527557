/*
 * Wraps a card-reader status query as a Runnable: the status state machine and delegate are stored
 * at construction, and run() passes the delegate to cardReaderStatus on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.opi.de.payment.CardReaderStatusDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.status.CardReaderStatusStateMachine;

final class CardReaderStatusTask implements Runnable {

    private CardReaderStatusStateMachine stateMachine;

    private CardReaderStatusDelegate delegate;

    CardReaderStatusTask(PaymentAdministrationService service, CardReaderStatusStateMachine stateMachine, CardReaderStatusDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.cardReaderStatus(delegate);
    }
}
