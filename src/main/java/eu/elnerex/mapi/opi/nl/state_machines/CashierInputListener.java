package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.InputCallback;

/**
 * Carries the cashier's answer to an input device request back to the terminal: the typed text as
 * the value the command asks for (a confirmation as a boolean, an amount, decimals or menu choice
 * as a number, characters as text), or an aborted input.
 */
final class CashierInputListener implements InputCallback {

    private final AbstractOpiNlStateMachine<?, ?> machine;

    CashierInputListener(AbstractOpiNlStateMachine<?, ?> machine) {
        this.machine = machine;
    }

    @Override
    public void input(String input) {
        switch (machine.context().deviceRequest().input().command().command()) {
            case "GetConfirmation":
                machine.sendInputDeviceResponse(Boolean.valueOf(input.trim()));
                break;
            case "GetAmount":
            case "GetDecimals":
            case "GetMenu":
                machine.sendInputDeviceResponse(Integer.valueOf(input.trim()));
                break;
            default:
                machine.sendInputDeviceResponse(input);
                break;
        }
    }

    @Override
    public void abort() {
        AbstractOpiNlStateMachine.invokeSendAbortInputDeviceResponse(machine);
    }
}
