/*
 * Wraps an online-agent request as a Runnable: the terminal command state machine and delegate are
 * stored at construction, and run() passes the delegate to onlineAgent on the executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.onlineAgent.TerminalCommandStateMachine;

final class OnlineAgentTask implements Runnable {

    private TerminalCommandStateMachine stateMachine;

    private TerminalDelegate delegate;

    OnlineAgentTask(PaymentAdministrationService service, TerminalCommandStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

	@Override
    public void run() {
        stateMachine.onlineAgent(delegate);
    }
}
