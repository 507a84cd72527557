package eu.elnerex.mapi.core.payment;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;

/**
 * The card of a payment: its scheme (card), masked PAN, PAN hash and expiry date.
 */
@Getter
@Builder
@ToString
public class PaymentCard {
    private final String card;
    private final String pan;
    private final String panHash;
    private final String expiryDate;

    public String cardCircuit() {
        return card;
    }

    public String pan() {
        return pan;
    }
}
