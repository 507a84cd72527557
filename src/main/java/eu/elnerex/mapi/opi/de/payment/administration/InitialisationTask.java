/*
 * Wraps terminal initialisation as a Runnable: the state machine and terminal delegate are stored
 * at construction, and run() passes the delegate to initialize on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.initialisation.InitialisationStateMachine;

final class InitialisationTask implements Runnable {

    private InitialisationStateMachine stateMachine;

    private TerminalDelegate delegate;

    InitialisationTask(PaymentAdministrationService service, InitialisationStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.initialize(delegate);
    }
}
