/*
 * Carries the delegate's answer to a terminal input prompt back into
 * ResetToFactorySettingsStateMachine. input stores the entered text along with the command
 * captured at creation, and abort sets the abort flag. Either call resumes the machine at
 * SEND_DEVICE_RESPONSE on the calling thread.
 */
package eu.elnerex.mapi.opi.de.payment.administration.factoryReset;

import eu.elnerex.mapi.core.machine.InputCommandCallback;

final class ResetToFactorySettingsInputCallback implements InputCommandCallback {
    private ResetToFactorySettingsStateMachine machine;
    private String command;

    ResetToFactorySettingsInputCallback(ResetToFactorySettingsStateMachine machine, String command) {
        this.machine = machine;
        this.command = command;
    }

    @Override
    public final void abort() {
        ResetToFactorySettingsStateMachine.setAbort(machine, true);
        this.machine.moveTo(ResetToFactorySettingsStateMachine.ResetToFactorySettingsState.SEND_DEVICE_RESPONSE);
    }

    @Override
    public final void input(String input) {
        ResetToFactorySettingsStateMachine.setInput(machine, input);
        // The command is the one from the prompt this callback was created for.
        ResetToFactorySettingsStateMachine.setCommand(machine, command);
        this.machine.moveTo(ResetToFactorySettingsStateMachine.ResetToFactorySettingsState.SEND_DEVICE_RESPONSE);
    }
}
