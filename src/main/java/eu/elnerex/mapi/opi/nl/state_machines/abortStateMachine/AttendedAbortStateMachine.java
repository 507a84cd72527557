package eu.elnerex.mapi.opi.nl.state_machines.abortStateMachine;

import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * Abort on an attended terminal: the base abort request, reported as an administration result.
 */
public class AttendedAbortStateMachine extends AbortStateMachine {

    public static class Builder
            extends AbstractOpiNlStateMachine.AbstractAdministrationFlowBuilder<AbortStateMachine, Builder, CardServiceResponse> {

        @Override
        protected AttendedAbortStateMachine createConstruction() {
            return new AttendedAbortStateMachine();
        }
    }
}
