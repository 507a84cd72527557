/*
 * Payment response for a QUASI_CASH financial transaction whose currency is required: reading it
 * before it is set throws instead of returning null.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class QuasiCashRes extends PaymentRes {

    public QuasiCashRes() {
        super(null);
        setType$api_release(Type.FINANCIAL);
        setTransactionType$api_release(TransactionType.QUASI_CASH);
    }

    /**
     * Currency in which transaction has been executed.
     */
    public final Currency getCurrency() {
        // Delegates to the release getter so public and internal reads share the same
        // uninitialised check.
        return getCurrency$api_release();
    }

    /**
     * Field {@link #currency}
     *
     * @suppress
     */
    public final Currency getCurrency$api_release() {
        Currency currency$api_release = this.currency;
        if (currency$api_release != null) {
            return currency$api_release;
        } else {
            // Reached when no currency was set or the public field was assigned null directly; the
            // next line is never reached because this call always throws.
            Intrinsics.throwUninitializedPropertyAccessException("currency");
            throw null;
        }
    }

    /**
     * Field {@link #currency}
     *
     * @suppress
     */
    public final void setCurrency$api_release(Currency value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.currency = value;
    }

    /**
     * Field quasi-cash {@link Currency}.
     *
     * @suppress
     */
    public Currency currency;
}
