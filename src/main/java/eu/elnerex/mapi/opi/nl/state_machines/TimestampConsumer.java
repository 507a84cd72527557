/*
 * Adapts a PaymentDetails builder to a raw Consumer: each accepted object is cast to String and
 * stored as the builder's timestamp, so input that is not a string throws ClassCastException.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;

import java.util.function.Consumer;

public final class TimestampConsumer implements Consumer {
	public final PaymentDetails.PaymentDetailsBuilder builder;

	public TimestampConsumer(PaymentDetails.PaymentDetailsBuilder builder) {
		this.builder = builder;
	}

	@Override
	public final void accept(Object object) {
		builder.timestamp((String) object);
	}

	public Consumer andThen(Consumer consumer) {
		return Consumer.super.andThen(consumer);
	}
}
