/*
 * Wraps a factory reset as a Runnable: the state machine and terminal delegate are stored at
 * construction, and run() passes the delegate to factoryReset on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.factoryReset.FactoryResetStateMachine;

final class FactoryResetTask implements Runnable {

    private FactoryResetStateMachine stateMachine;

    private TerminalDelegate delegate;

    FactoryResetTask(PaymentAdministrationService service, FactoryResetStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.factoryReset(delegate);
    }
}
