/*
 * Carries the delegate's answer to a terminal input prompt back into TerminalCommandStateMachine.
 * Either outcome first writes the reply fields through the machine's static setters and then moves
 * to SEND_DEVICE_RESPONSE, so that the outgoing message includes them.
 */
package eu.elnerex.mapi.opi.de.payment.administration.onlineAgent;

import eu.elnerex.mapi.core.machine.InputCommandCallback;

final class CommandInputCallback implements InputCommandCallback {

    private TerminalCommandStateMachine machine;
    private String command;

    CommandInputCallback(TerminalCommandStateMachine machine, String command) {
        this.machine = machine;
        this.command = command;
    }

    @Override
    public final void abort() {
        TerminalCommandStateMachine.setAbort(machine, true);
        // Abort leaves input as inputCommand reset it, which is null.
        machine.moveTo(TerminalCommandStateMachine.State.SEND_DEVICE_RESPONSE);
    }

    @Override
    public final void input(String input) {
        TerminalCommandStateMachine.setInput(machine, input);
        TerminalCommandStateMachine.setCommand(machine, command);
        machine.moveTo(TerminalCommandStateMachine.State.SEND_DEVICE_RESPONSE);
    }
}
