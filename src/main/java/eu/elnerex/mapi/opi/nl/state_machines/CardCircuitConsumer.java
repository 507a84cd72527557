/*
 * Writes each accepted value into the shared payment card builder as the card circuit.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentCard;

import java.util.function.Consumer;

public final class CardCircuitConsumer implements Consumer {
    public final PaymentCard.PaymentCardBuilder builder;

    public CardCircuitConsumer(PaymentCard.PaymentCardBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object object) {
        // The raw Consumer accepts any Object, so a non-String value fails here with
        // ClassCastException.
        builder.cardCircuit((String) object);
    }
}
