package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;

/**
 * Hands each message from the terminal to its state machine, which then analyses it.
 */
final class OpiMessageListener implements OpiCommunicationDelegate.MessageCallback {

    private final AbstractOpiNlStateMachine<?, ?> machine;

    OpiMessageListener(AbstractOpiNlStateMachine<?, ?> machine) {
        this.machine = machine;
    }

    @Override
    public void message(byte[] message) {
        machine.context().newTerminalMessage(message);
        machine.nextState(OpiNlStateMachineStateType.ANALYSING_NEW_TERMINAL_MESSAGE);
    }
}
