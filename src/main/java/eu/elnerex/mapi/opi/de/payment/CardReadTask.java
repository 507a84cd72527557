/*
 * Reads a card through a given CardReadStateMachine and delegate, then clears PaymentService's
 * static abort-active flag.
 */
package eu.elnerex.mapi.opi.de.payment;

final class CardReadTask implements Runnable {

	private CardReadStateMachine machine;
	private eu.elnerex.mapi.core.payment.CardReadDelegate delegate;

	CardReadTask(PaymentService paymentService, CardReadStateMachine stateMachine, eu.elnerex.mapi.core.payment.CardReadDelegate cardReadDelegate) {
		machine = stateMachine;
		delegate = cardReadDelegate;
	}

	@Override
	public final void run() {
		machine.readCard(delegate);
		// Only the abort flag is reset here, after readCard returns.
		PaymentService.setAbortActive(false);
	}

}
