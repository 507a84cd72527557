package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.math.BigDecimal;

/**
 * The least amount a pre-authorisation must cover (an amount with its currency, as TotalAmount),
 * written by MinimumDeliveryAmountConverter with its Currency attribute.
 */
public class MinimumDeliveryAmount extends TotalAmount {

    public MinimumDeliveryAmount(String currency, BigDecimal amount) {
        super(currency, amount);
    }
}
