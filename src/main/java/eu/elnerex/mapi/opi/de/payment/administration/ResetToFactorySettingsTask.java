/*
 * Wraps a reset to factory settings as a Runnable: the state machine and terminal delegate are
 * stored at construction, and run() passes the delegate to that machine's factoryReset on the
 * executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.factoryReset.ResetToFactorySettingsStateMachine;

final class ResetToFactorySettingsTask implements Runnable {

    private ResetToFactorySettingsStateMachine stateMachine;

    private TerminalDelegate delegate;

    ResetToFactorySettingsTask(PaymentAdministrationService service, ResetToFactorySettingsStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.factoryReset(delegate);
    }
}
