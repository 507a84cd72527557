package eu.elnerex.mapi.core.payment;

import net.jcip.annotations.Immutable;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * A class representing a currency and an amount of money.
 */
@Immutable
public class Money {

    private final BigDecimal value;
    private final Currency currency;

    /**
     * Returns a new euro money object with a scale of 2.
     *
     * @param value A double to be represented as money.
     * @return A new {@code Money} object representing the amount
     * @see #EUR(BigDecimal)
     * @see #Money(BigDecimal, Currency)
     * @see #value()
     */
    public static Money EUR(double value) {
        // new BigDecimal(double) keeps the exact binary value. 0.125 is exact and rounds to 0.13,
        // but 1.005 is stored slightly below and becomes 1.00.
        return new Money(scalify(new BigDecimal(value)), Currency.getInstance("EUR"));
    }

    public static Money EUR(int value) {
        // Ints get scale 2, for example 5 becomes 5.00.
        return new Money(scalify(new BigDecimal(value)), Currency.getInstance("EUR"));
    }

    /**
     * Returns a new euro money object with a scale of 2.
     *
     * @param value A {@link BigDecimal} to be represented as money.
     * @return A new {@code Money} object representing the amount
     * @see #EUR(double)
     * @see #Money(BigDecimal, Currency)
     * @see #value()
     */
    public static Money EUR(BigDecimal value) {
        return new Money(scalify(value), Currency.getInstance("EUR"));
    }

    /**
     * Keeps the value and its scale as given, with no rounding.
     */
    public Money(BigDecimal value, Currency currency) {
        this.value = value;
        this.currency = currency;
    }

    /**
     * Returns a new dollar money object with the scale of the given value.
     *
     * @param value A {@link BigDecimal} to be represented as money.
     * @return A new {@code Money} object representing the amount
     */
    public static Money USD(BigDecimal value) {
        // Unlike the EUR factories, the given scale is kept: 1.5 stays 1.5.
        return new Money(value, Currency.getInstance("USD"));
    }

    /**
     * Set the decimal scale of the money amount to 2, rounding half up.
     *
     * @return A bigdecimal
     */
    private static BigDecimal scalify(BigDecimal bigDecimal) {
        // Half up at two decimals: 2.345 becomes 2.35, 2.344 becomes 2.34.
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Get the currency of the money.
     *
     * @return The ISO currency of the money amount
     */
    public Currency currency() {
        return this.currency;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final Money money = (Money) o;
        // Scale is ignored here, so 5.0 and 5.00 are equal amounts.
        if (this.value != null ? !this.value.stripTrailingZeros().equals(money.value.stripTrailingZeros()) :
                money.value != null)
            return false;
        return this.currency != null ? this.currency.equals(money.currency) : money.currency == null;
    }

    public Currency getCurrency() {
        return currency;
    }

    public BigDecimal getValue() {
        return value;
    }

    @Override
    public int hashCode() {
        int result = value != null ? value.stripTrailingZeros().hashCode() : 0;
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Money{" +
                "value=" + value +
                ", currency=" + currency +
                '}';
    }

    /**
     * Get the money value.
     *
     * @return The {@link BigDecimal} amount
     */
    public BigDecimal value() {
        return this.value;
    }
}
