package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.math.BigDecimal;

/**
 * The least amount a pre-authorisation must cover, written by MinimumDeliveryAmountConverter with
 * its Currency attribute.
 */
public class MinimumDeliveryAmount {

    private final String currency;
    private final BigDecimal amount;

    public MinimumDeliveryAmount(String currency, BigDecimal amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public String currency() {
        return currency;
    }

    public BigDecimal amount() {
        return amount;
    }
}
