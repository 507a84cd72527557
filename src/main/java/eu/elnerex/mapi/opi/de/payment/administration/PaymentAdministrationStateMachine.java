/*
 * Base for payment-administration state machines built on the OPI output state machine; it passes
 * the serializer, OPI service and terminal up unchanged and adds a success callback typed by the
 * result parameter R.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.core.OpiService;
import eu.elnerex.mapi.opi.de.payment.OpiOutputStateMachine;

public abstract class PaymentAdministrationStateMachine<S, D extends TerminalDelegate, R, F>
		extends OpiOutputStateMachine<S, D> {

	public PaymentAdministrationStateMachine(
			Serializer serializer,
			OpiService opiService,
			ExternalTerminal terminal) {
		super(serializer, opiService, terminal);
	}

	/**
	 * The delegate is called through the scheduler in androidMainLoopSchedulerInstance rather than
	 * directly, so success is reported on that loop instead of on the thread that finished the
	 * request.
	 */
	protected void successCallback(PaymentAdministrationResult<R> paymentAdministrationResult) {
		androidMainLoopSchedulerInstance.execute(
				() -> delegate.onPaymentAdministrationSuccess(paymentAdministrationResult));
	}

}
