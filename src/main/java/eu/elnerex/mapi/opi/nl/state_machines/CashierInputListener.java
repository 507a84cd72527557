package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.InputCallback;

/**
 * Carries the cashier's answer to an input device request back to the terminal: the value as a
 * successful input response, or an aborted input.
 */
final class CashierInputListener implements InputCallback {

    private final AbstractOpiNlStateMachine<?, ?> machine;

    CashierInputListener(AbstractOpiNlStateMachine<?, ?> machine) {
        this.machine = machine;
    }

    @Override
    public void input(Object value) {
        machine.sendInputDeviceResponse(value);
    }

    @Override
    public void abort() {
        AbstractOpiNlStateMachine.invokeSendAbortInputDeviceResponse(machine);
    }
}
