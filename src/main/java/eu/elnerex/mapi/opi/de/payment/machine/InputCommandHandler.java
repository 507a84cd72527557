/*
 * Holds the command name from the device request and, on the user's answer or abort, stores the
 * input or abort flag on the machine before moving it to SEND_DEVICE_RESPONSE.
 */
package eu.elnerex.mapi.opi.de.payment.machine;

import eu.elnerex.mapi.core.machine.InputCommandCallback;

final class InputCommandHandler implements InputCommandCallback {

	private PaymentStateMachine machine;
	private String command;

	InputCommandHandler(PaymentStateMachine machine, String command) {
		this.machine = machine;
		this.command = command;
	}

	@Override
	public final void abort() {
		PaymentStateMachine.setAbort(machine, true);
		machine.moveTo(PaymentStateMachine.State.SEND_DEVICE_RESPONSE);
	}

	@Override
	public final void input(String input) {
		PaymentStateMachine.setInput(machine, input);
		PaymentStateMachine.setCommand(machine, command);
		machine.moveTo(PaymentStateMachine.State.SEND_DEVICE_RESPONSE);
	}

}
