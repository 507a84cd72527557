/*
 * Wraps a call-TMS request as a Runnable: the state machine and delegate are captured at
 * construction, and run() passes the delegate to callTMS on whatever thread executes the task.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.callTMS.CallTMSStateMachine;

final class CallTmsTask implements Runnable {

    private CallTMSStateMachine stateMachine;

    private TerminalDelegate delegate;

    CallTmsTask(PaymentAdministrationService service, CallTMSStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

	@Override
    public void run() {
        stateMachine.callTMS(delegate);
    }
}
