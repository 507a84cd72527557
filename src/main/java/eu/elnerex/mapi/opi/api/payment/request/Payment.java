/*
 * Deprecated payment type that adds no fields of its own to the core payment. Its builders use the
 * self-typed pattern: the abstract builder inherits the core builder's setters, self() returns the
 * concrete builder so chained calls keep their type, and build() passes the builder to the
 * protected constructor, which hands it on to the core constructor.
 */
package eu.elnerex.mapi.opi.api.payment.request;

@Deprecated
public class Payment extends eu.elnerex.mapi.core.payment.Payment {
    protected Payment(Payment.PaymentBuilder<?, ?> b) {
        super(b);
    }

    public static Payment.PaymentBuilder<?, ?> builder() {
        return new Payment.DefaultPaymentBuilder();
    }

    @Deprecated
    public static Payment.PaymentBuilder newBuilder() {
        return builder();
    }

    private static final class DefaultPaymentBuilder extends Payment.PaymentBuilder<Payment, Payment.DefaultPaymentBuilder> {
        private DefaultPaymentBuilder() {
        }

        protected Payment.DefaultPaymentBuilder self() {
            return this;
        }

        public Payment build() {
            return new Payment(this);
        }
    }

    public abstract static class PaymentBuilder<C extends Payment, B extends Payment.PaymentBuilder<C, B>> extends eu.elnerex.mapi.core.payment.Payment.PaymentBuilder<C, B> {
        public PaymentBuilder() {
        }

        protected abstract B self();

        public abstract C build();

        public String toString() {
            return "Payment.PaymentBuilder(super=" + super.toString() + ")";
        }
    }
}
