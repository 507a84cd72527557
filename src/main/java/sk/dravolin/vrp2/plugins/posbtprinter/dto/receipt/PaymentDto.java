package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

import java.math.BigDecimal;

/**
 * One payment of a receipt. For a foreign currency payment (type code "VALUT") the currency, the
 * sum in that currency and the exchange rate are printed too.
 */
public class PaymentDto {
    private PaymentTypeDto paymentType;
    private BigDecimal amount;
    private String currency;
    private BigDecimal sum;
    private BigDecimal exchangeRate;

    public PaymentTypeDto getPaymentType() {
        return paymentType;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public BigDecimal getSum() {
        return sum;
    }

    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }
}
