/*
 * Wraps a repeat of the last payment as a Runnable: the state machine and terminal delegate are
 * stored at construction, and run() passes the delegate to repeatLastPayment on the executing
 * thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.repeat.RepeatLastPaymentStateMachine;

final class RepeatLastPaymentTask implements Runnable {

    private RepeatLastPaymentStateMachine stateMachine;

    private TerminalDelegate delegate;

    RepeatLastPaymentTask(PaymentAdministrationService service, RepeatLastPaymentStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.repeatLastPayment(delegate);
    }
}
