/*
 * Adapts a payment card builder to a string consumer, writing each card UID it accepts onto that
 * builder.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.domain.PaymentCard;

import java.util.function.Consumer;

public final class PaymentCardUidConsumer implements Consumer<String> {

    /**
     * Public so the caller can still build the card after the UID has been fed in.
     */
    public final PaymentCard.PaymentCardBuilder paymentCardBuilder;

    public PaymentCardUidConsumer(PaymentCard.PaymentCardBuilder paymentCardBuilder) {
        this.paymentCardBuilder = paymentCardBuilder;
    }

    @Override
    public void accept(String cardUid) {
        this.paymentCardBuilder.cardUID(cardUid);
    }
}
