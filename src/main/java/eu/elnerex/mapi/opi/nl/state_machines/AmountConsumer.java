/*
 * Hands each accepted value to the shared payment details builder as its amount.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;

import java.math.BigDecimal;
import java.util.function.Consumer;

public final class AmountConsumer implements Consumer {
    public final PaymentDetails.PaymentDetailsBuilder builder;

    public AmountConsumer(PaymentDetails.PaymentDetailsBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object object) {
        // Casts to BigDecimal, so any other value type throws ClassCastException and leaves the
        // amount unset.
        builder.amount((BigDecimal) object);
    }
}
