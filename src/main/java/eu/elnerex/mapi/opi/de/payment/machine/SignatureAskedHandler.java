/*
 * Continues the payment once the delegate has handled the signature question, by moving the
 * machine to FINALISING_PAYMENT.
 */
package eu.elnerex.mapi.opi.de.payment.machine;

import eu.elnerex.mapi.core.payment.SignatureDelegate;

final class SignatureAskedHandler implements SignatureDelegate.SignatureAsked {

	private PaymentStateMachine machine;

	SignatureAskedHandler(final PaymentStateMachine machine) {
		this.machine = machine;
	}

	@Override
	public final void signatureAsked() {
		machine.moveTo(PaymentStateMachine.State.FINALISING_PAYMENT);
	}

}
