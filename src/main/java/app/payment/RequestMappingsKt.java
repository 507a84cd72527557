/*
 * Translates orchestrator sale and refund requests into Payment objects. Amounts arrive as long
 * minor units and become BigDecimal values scaled by the currency exponent. Each is paired with a
 * java.util.Currency that is looked up by the orchestrator currency's constant name. A reference
 * number, when present, is escaped and embedded as a one-field JSON object in the payment's
 * additional host data: under refNumber for refunds and under merchantReference for sales.
 */
package app.payment;

import cz.mivebex.orchestrator.api.request.RefundReq;
import cz.mivebex.orchestrator.api.request.SaleReq;

import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;

import java.math.BigDecimal;
import java.util.Currency;

import kotlin.jvm.internal.Intrinsics;

public final class RequestMappingsKt {

    public static final Currency toJavaCurrency(final cz.mivebex.orchestrator.api.Currency orchestratorCurrency) {
        Intrinsics.checkNotNullParameter(orchestratorCurrency, "<this>");
        // The lookup matches the constant name against ISO 4217 codes, so a constant named EUR
        // maps to the Java EUR currency. Currency.getInstance throws IllegalArgumentException for
        // a name that is not an ISO code.
        Currency currency = Currency.getInstance(orchestratorCurrency.name());
        Intrinsics.checkNotNullExpressionValue(currency, "getInstance(this.name)");
        return currency;
    }

    public static final Payment toRefundPayment(final RefundReq refundReq) {
        Intrinsics.checkNotNullParameter(refundReq, "<this>");
        // The request ID is carried over unchanged, so the payment keeps the orchestrator
        // request's identity.
        Payment.PaymentBuilder builder = Payment.builder().requestId(refundReq.getId()).type(Payment.Type.REFUND);
        // The amount is in minor units; the currency's exponent scales it, e.g. 1250 EUR cents
        // becomes 12.50.
        BigDecimal baseAmount = BigDecimal.valueOf(refundReq.getBaseAmount(), refundReq.getCurrency().getExponent());
        Intrinsics.checkNotNullExpressionValue(baseAmount, "BigDecimal.valueOf(this)");
        builder = builder.amount(new Money(baseAmount, toJavaCurrency(refundReq.getCurrency())));
        String referenceNumber = refundReq.getReferenceNumber();
        if (referenceNumber != null) {
            // Escape the value so it cannot break out of the JSON string
            String escaped = referenceNumber.replace("\\", "\\\\").replace("\"", "\\\"");
            // A reference of INV-7 gives the host data {"refNumber":"INV-7"}.
            builder.additionalHostData("{\"refNumber\":\"" + escaped + "\"}");
        }

        Payment payment = builder.build();
        Intrinsics.checkNotNullExpressionValue(payment, "builder.build()");
        return payment;
    }

    public static final Payment toSalePayment(final SaleReq saleReq) {
        Intrinsics.checkNotNullParameter(saleReq, "<this>");
        Payment.PaymentBuilder builder = Payment.builder().requestId(saleReq.getId()).type(Payment.Type.SALE);
        // The sale amount is scaled in the same way as refunds, driven by the sale currency's
        // exponent.
        BigDecimal baseAmount = BigDecimal.valueOf(saleReq.getBaseAmount(), saleReq.getCurrency().getExponent());
        Intrinsics.checkNotNullExpressionValue(baseAmount, "BigDecimal.valueOf(this)");
        builder = builder.amount(new Money(baseAmount, toJavaCurrency(saleReq.getCurrency())));
        Long cashback = saleReq.getCashback();
        // A missing cashback counts as 0, and only a positive amount is set, so null, zero and
        // negative values all leave cashBackAmount unset. A cashback of 500 with exponent 2
        // becomes 5.00.
        long extraAmount = (cashback == null) ? 0L : cashback;
        if (extraAmount > 0L) {
            BigDecimal cashbackDecimal = BigDecimal.valueOf(extraAmount, saleReq.getCurrency().getExponent());
            Intrinsics.checkNotNullExpressionValue(cashbackDecimal, "BigDecimal.valueOf(this)");
            Money cashbackMoney = new Money(cashbackDecimal, toJavaCurrency(saleReq.getCurrency()));
            builder.cashBackAmount(cashbackMoney);
        }

        Long tip = saleReq.getTip();
        // extraAmount is reused for the tip, which follows the same rule: only a positive tip sets
        // tipAmount, in the sale currency.
        extraAmount = (tip == null) ? 0L : tip;
        if (extraAmount > 0L) {
            BigDecimal tipDecimal = BigDecimal.valueOf(extraAmount, saleReq.getCurrency().getExponent());
            Intrinsics.checkNotNullExpressionValue(tipDecimal, "BigDecimal.valueOf(this)");
            Money tipMoney = new Money(tipDecimal, toJavaCurrency(saleReq.getCurrency()));
            builder.tipAmount(tipMoney);
        }

        String referenceNumber = saleReq.getReferenceNumber();
        if (referenceNumber != null) {
            // Escape the value so it cannot break out of the JSON string
            String escaped = referenceNumber.replace("\\", "\\\\").replace("\"", "\\\"");
            // Sales use the merchantReference key, so a reference of ORD-1 becomes
            // {"merchantReference":"ORD-1"}.
            builder.additionalHostData("{\"merchantReference\":\"" + escaped + "\"}");
        }

        Payment payment = builder.build();
        Intrinsics.checkNotNullExpressionValue(payment, "builder.build()");
        return payment;
    }
}
