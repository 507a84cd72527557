package eu.elnerex.mapi.opi.nl.transfer_objects;

import java.math.BigDecimal;

/**
 * An amount with its ISO currency code, written by TotalAmountConverter as
 * &lt;TotalAmount Currency="EUR"&gt;12.50&lt;/TotalAmount&gt;.
 */
public class TotalAmount {

    private final String currency;
    private final BigDecimal amount;

    public TotalAmount(String currency, BigDecimal amount) {
        this.currency = currency;
        this.amount = amount;
    }

    public String currency() {
        return currency;
    }

    public BigDecimal amount() {
        return amount;
    }

    @Override
    public String toString() {
        return "TotalAmount(currency=" + currency + ", amount=" + amount + ")";
    }
}
