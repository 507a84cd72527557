/*
 * Wraps a password check as a Runnable: the state machine and terminal delegate are stored at
 * construction, and run() passes the delegate to checkPassword on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.checkPassword.CheckPasswordStateMachine;

final class CheckPasswordTask implements Runnable {

    private CheckPasswordStateMachine stateMachine;

    private TerminalDelegate delegate;

    CheckPasswordTask(PaymentAdministrationService service, CheckPasswordStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.checkPassword(delegate);
    }
}
