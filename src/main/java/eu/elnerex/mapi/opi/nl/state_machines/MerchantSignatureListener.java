/*
 * On proceed moves its machine to RETURNING_RESULT, the same state CustomerSignatureListener leads
 * to, so either signature ends in the same step.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.Callback;

/**
 * The merchant has signed: the result is returned.
 */
final class MerchantSignatureListener implements Callback {

    private final AbstractOpiNlStateMachine<?, ?> machine;

    /**
     * The machine is any OPI-NL state machine; nothing else is held.
     */
    MerchantSignatureListener(AbstractOpiNlStateMachine<?, ?> machine) {
        this.machine = machine;
    }

    @Override
    public void proceed() {
        machine.nextState(OpiNlStateMachineStateType.RETURNING_RESULT);
    }
}
