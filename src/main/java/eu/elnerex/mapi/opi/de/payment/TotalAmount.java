/*
 * Maps one reconciliation total from the terminal's XML: the amount is the element text, and the
 * card circuit, currency, payment count and payment type are attributes. Each field has a
 * same-named getter and a fluent setter that returns this for chaining. ServiceResponse reads
 * these values when it builds reconciliation totals.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.payment.CardCircuit;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Text;

import java.math.BigDecimal;

public class TotalAmount {

    @Text
    private BigDecimal amount;

    /**
     * None of the attributes sets required=false, so reading a TotalAmount that lacks any one of
     * them fails instead of leaving the field empty.
     */
    @Attribute(name = "CardCircuit")
    private CardCircuit cardCircuit;

    @Attribute(name = "Currency")
    private String currency;

    @Attribute(name = "NumberPayments")
    private int numberPayments;

    @Attribute(name = "PaymentType")
    private String paymentType;

    public TotalAmount amount(BigDecimal amount) {
        this.amount = amount; return this;
    }

    public CardCircuit cardCircuit() {
        return cardCircuit;
    }

    public TotalAmount currency(String currency) {
        this.currency = currency; return this;
    }

    public int numberPayments() {
        return numberPayments;
    }

    public TotalAmount paymentType(String paymentType) {
        this.paymentType = paymentType; return this;
    }

    public BigDecimal amount() {
        return this.amount;
    }

    public TotalAmount cardCircuit(CardCircuit cardCircuit) {
        this.cardCircuit = cardCircuit; return this;
    }

    public String currency() {
        return this.currency;
    }

    public TotalAmount numberPayments(int numberPayments) {
        this.numberPayments = numberPayments; return this;
    }

    public String paymentType() {
        return this.paymentType;
    }

    public String toString() {
        return "TotalAmount(currency=" + this.currency() + ", cardCircuit=" + this.cardCircuit() + ", paymentType=" + this.paymentType() + ", numberPayments=" + this.numberPayments() + ", amount=" + this.amount() + ")";
    }
}
