package eu.elnerex.mapi.opi.nl.domain;

import eu.elnerex.mapi.core.payment.CardCircuit;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The card of a payment as the terminal reported it: circuit name, masked PAN, expiry date and
 * the card UID.
 */
@Builder
@Getter
@Accessors(fluent = true)
@ToString
public class PaymentCard {

    private final String cardCircuit;
    private final String pan;
    private final String expiryDate;
    private final String cardUid;

    public static class PaymentCardBuilder {

        public PaymentCardBuilder cardCircuit(CardCircuit cardCircuit) {
            return cardCircuit(cardCircuit.value());
        }

        public PaymentCardBuilder cardCircuit(String cardCircuit) {
            this.cardCircuit = cardCircuit;
            return this;
        }

        public PaymentCardBuilder cardUID(String cardUid) {
            return cardUid(cardUid);
        }
    }
}
