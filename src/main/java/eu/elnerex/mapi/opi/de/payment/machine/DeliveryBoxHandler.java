/*
 * Turns the delivery-box answer into a device response: a refusal first sets the machine's abort
 * flag, then the response is sent.
 */
package eu.elnerex.mapi.opi.de.payment.machine;

import eu.elnerex.mapi.core.DeliveryBoxCallback;

final class DeliveryBoxHandler implements DeliveryBoxCallback {

	private PaymentStateMachine machine;

	DeliveryBoxHandler(PaymentStateMachine machine) {
		this.machine = machine;
	}

	@Override
	public final void proceed(boolean proceed) {
		if (!proceed) {
			PaymentStateMachine.setAbort(machine, true);
		}
		PaymentStateMachine.triggerDeviceResponse(machine);
	}

}
