/*
 * Adapts a payment details builder to a string consumer, so each acquirer batch value it accepts
 * is written straight onto that builder.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;

import java.util.function.Consumer;

public final class AcquirerBatchConsumer implements Consumer<String> {

    /**
     * Public and final, so a caller can reach the same builder after feeding values and build from
     * it.
     */
    public final PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder;

    public AcquirerBatchConsumer(PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        this.paymentDetailsBuilder = paymentDetailsBuilder;
    }

    @Override
    public void accept(String acquirerBatch) {
        paymentDetailsBuilder.acquirerBatch(acquirerBatch);
    }
}
