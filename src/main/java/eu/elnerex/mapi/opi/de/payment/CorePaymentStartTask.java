/*
 * Starts a payment on a new PaymentStateMachine built from the service's serializer and a cached
 * OPI service for the terminal. It passes in the payment, card circuit, core-API payment delegate
 * and socket mode. The payment-active flag on PaymentService is reset in a finally block, whatever
 * the outcome.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.machine.PaymentStateMachine;

final class CorePaymentStartTask implements Runnable {
	private PaymentService service;
	private eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate;
	private Payment payment;
	private CardCircuit circuit;
	private ExternalTerminal terminal;
	private SocketMode mode;

	CorePaymentStartTask(PaymentService paymentService, ExternalTerminal externalTerminal, Payment paymentToStart, CardCircuit cardCircuit, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate paymentDelegate, SocketMode socketMode) {
		service = paymentService;
		terminal = externalTerminal;
		payment = paymentToStart;
		circuit = cardCircuit;
		delegate = paymentDelegate;
		mode = socketMode;
	}

	@Override
	public final void run() {
		try {
			// The machine is built inside the try, so a failure in the factory or the constructor
			// still reaches the finally and resets the flag.
			PaymentStateMachine stateMachine = new PaymentStateMachine(service.serializer,
					PaymentService.getOpiServiceFactory(service).forTerminalCached(terminal, service.socketFactory),
					terminal);
			stateMachine.startPayment(payment, circuit, delegate, mode);
		} finally {
			// The payment-active flag is cleared only once startPayment has returned or thrown, so it
			// stays set while the machine runs.
			PaymentService.setPaymentActive(false);
		}
	}
}
