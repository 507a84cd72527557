/*
 * Wraps terminal startup as a Runnable: the state machine and delegate are stored at construction,
 * and run() passes the delegate to startup on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.startup.StartUpStateMachine;

final class StartupTask implements Runnable {

    private StartUpStateMachine stateMachine;

    private TerminalDelegate delegate;

    StartupTask(PaymentAdministrationService service, StartUpStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.startup(delegate);
    }
}
