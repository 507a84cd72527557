/*
 * Runs an abort on a given AbortStateMachine using a TerminalDelegate, then clears
 * PaymentService's static abort-active and payment-after-card flags.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.opi.de.payment.machine.AbortStateMachine;

final class AbortTerminalTask implements Runnable {
	private AbortStateMachine machine;
	private TerminalDelegate delegate;

	AbortTerminalTask(PaymentService paymentService, AbortStateMachine stateMachine, TerminalDelegate terminalDelegate) {
		machine = stateMachine;
		delegate = terminalDelegate;
	}

	@Override
	public final void run() {
		machine.abort(delegate);
		// Both flags are shared PaymentService state and are reset only after abort returns.
		PaymentService.setAbortActive(false);
		PaymentService.setPaymentAfterCardActive(false);
	}

}
