/*
 * Wraps the OAM server applications request as a Runnable: the state machine and terminal delegate
 * are stored at construction, and run() passes the delegate to oamServerApplications on the
 * executing thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.administration.oamServerApplications.OAMServerApplicationsStateMachine;

final class OamServerApplicationsTask implements Runnable {

    private OAMServerApplicationsStateMachine stateMachine;

    private TerminalDelegate delegate;

    OamServerApplicationsTask(PaymentAdministrationService service, OAMServerApplicationsStateMachine stateMachine, TerminalDelegate delegate) {
        this.stateMachine = stateMachine;
        this.delegate = delegate;
    }

    @Override
    public void run() {
        stateMachine.oamServerApplications(delegate);
    }
}
