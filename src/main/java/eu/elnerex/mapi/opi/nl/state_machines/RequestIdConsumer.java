/*
 * A Consumer that stores each accepted string as the request id on the wrapped PaymentDetails
 * builder.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;

import java.util.function.Consumer;

public record RequestIdConsumer(PaymentDetails.PaymentDetailsBuilder detailsBuilder) implements Consumer<String> {

    @Override
    public void accept(final String requestId) {
        detailsBuilder.requestId(requestId);
    }
}
