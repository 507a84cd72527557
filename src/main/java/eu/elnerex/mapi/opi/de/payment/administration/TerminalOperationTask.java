/*
 * Wraps a terminal operation as a Runnable: the terminal operation state machine and delegate are
 * stored at construction, and run() passes the delegate to terminalOperation on the executing
 * thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.terminalOperation.TerminalOperationStateMachine;

final class TerminalOperationTask implements Runnable {

    private TerminalOperationStateMachine stateMachine;

    private TerminalDelegate delegate;

    TerminalOperationTask(PaymentAdministrationService service, TerminalOperationStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.terminalOperation(delegate);
    }
}
