/*
 * Continues a payment on an existing PaymentStateMachine by calling directlyStartPayment with the
 * stored payment and delegate. It then resets PaymentService's payment-after-card flag in a
 * finally block.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.opi.de.payment.machine.PaymentStateMachine;

final class DirectPaymentTask implements Runnable {

	private Payment payment;
	/**
	 * The caller supplies this machine; unlike in the start tasks it is not created per run, so
	 * the same instance is reused.
	 */
	private PaymentStateMachine machine;
	private eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate;

	DirectPaymentTask(PaymentService paymentService, PaymentStateMachine stateMachine, Payment paymentToStart, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate paymentDelegate) {
		machine = stateMachine;
		payment = paymentToStart;
		delegate = paymentDelegate;
	}

	@Override
	public final void run() {
		try {
			machine.directlyStartPayment(payment, delegate);
		} finally {
			// This clears only the payment-after-card flag, once directlyStartPayment has returned or
			// thrown.
			PaymentService.setPaymentAfterCardActive(false);
		}
	}

}
