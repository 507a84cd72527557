/*
 * Starts a payment on a freshly built PaymentStateMachine, using the service's serializer, a
 * cached OPI service for the terminal and this package's PaymentDelegate. The payment-active flag
 * on PaymentService is reset in a finally block however startPayment ends.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.machine.PaymentStateMachine;

final class PaymentStartTask implements Runnable {

	private PaymentService service;
	/**
	 * A package-level PaymentDelegate, unlike the core-API delegate taken by CorePaymentStartTask.
	 */
	private PaymentDelegate delegate;
	private Payment payment;
	private CardCircuit circuit;
	private ExternalTerminal terminal;
	private SocketMode mode;

	PaymentStartTask(PaymentService paymentService, ExternalTerminal externalTerminal, Payment paymentToStart, CardCircuit cardCircuit, PaymentDelegate paymentDelegate, SocketMode socketMode) {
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
			// Construction sits inside the try, so a failure in the factory or the constructor
			// still resets the flag.
			PaymentStateMachine stateMachine = new PaymentStateMachine(service.serializer,
					PaymentService.getOpiServiceFactory(service).forTerminalCached(terminal, service.socketFactory),
					terminal);
			stateMachine.startPayment(payment, circuit, delegate, mode);
		} finally {
			// The payment-active flag is cleared only once startPayment has returned or thrown.
			PaymentService.setPaymentActive(false);
		}
	}
}
