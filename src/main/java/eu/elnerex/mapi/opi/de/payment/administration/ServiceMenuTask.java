/*
 * Wraps a service-menu request as a Runnable: the state machine and terminal delegate are stored
 * at construction, and run() passes the delegate to serviceMenu on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.serviceMenu.ServiceMenuStateMachine;

final class ServiceMenuTask implements Runnable {

    private ServiceMenuStateMachine stateMachine;

    private TerminalDelegate delegate;

    ServiceMenuTask(PaymentAdministrationService service, ServiceMenuStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.serviceMenu(delegate);
    }
}
