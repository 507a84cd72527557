/*
 * On proceed moves its machine to ASKING_SIGNATURE; the machine is the only state held, so each
 * listener drives the one machine it was built with.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.Callback;

/**
 * The customer has been identified: the signature step follows.
 */
final class CustomerIdentificationListener implements Callback {

    private final AbstractOpiNlStateMachine<?, ?> machine;

    /**
     * The machine is any OPI-NL state machine; its type parameters are not constrained here.
     */
    CustomerIdentificationListener(AbstractOpiNlStateMachine<?, ?> machine) {
        this.machine = machine;
    }

    @Override
    public void proceed() {
        machine.nextState(OpiNlStateMachineStateType.ASKING_SIGNATURE);
    }
}
