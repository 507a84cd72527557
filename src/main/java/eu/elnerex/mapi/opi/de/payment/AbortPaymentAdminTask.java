/*
 * Runs an abort on a given AbortStateMachine with a payment-administration delegate, then clears
 * the static abort-active and payment-after-card flags on PaymentService.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.opi.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.de.payment.machine.AbortStateMachine;

final class AbortPaymentAdminTask implements Runnable {
	private AbortStateMachine machine;
	private PaymentAdministrationDelegate delegate;

	AbortPaymentAdminTask(PaymentService paymentService, AbortStateMachine stateMachine, PaymentAdministrationDelegate administrationDelegate) {
		machine = stateMachine;
		delegate = administrationDelegate;
	}

	@Override
	public final void run() {
		machine.abort(delegate);
		// Both flags are cleared after abort returns, so they stay set for the whole abort.
		PaymentService.setAbortActive(false);
		PaymentService.setPaymentAfterCardActive(false);
	}

}
