/*
 * Writes each accepted value into the shared payment card builder as its pan.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentCard;

import java.util.function.Consumer;

public final class PanConsumer implements Consumer {
    public final PaymentCard.PaymentCardBuilder builder;

    public PanConsumer(PaymentCard.PaymentCardBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object object) {
        // The raw Consumer accepts any Object, so a non-String value fails here with
        // ClassCastException.
        builder.pan((String) object);
    }
}
