/*
 * Payment response built on PaymentRes. The constructor marks it as type FINANCIAL with
 * transaction type SALE and adds a currency that has no default and must be set before it is read.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class DiscountRes extends PaymentRes {

    /**
     * Public and without a default, so setCurrency$api_release has to run before getCurrency is
     * called.
     */
    public Currency currency;

    public final Currency getCurrency() {
            return this.getCurrency$api_release();
        }

    public DiscountRes() {
        super(null);
        this.setType$api_release(Type.FINANCIAL);
        // getTransactionType$api_release returns SALE for this response.
        this.setTransactionType$api_release(TransactionType.SALE);
    }

    public final Currency getCurrency$api_release() {
        // Currency has no default. Reading it unset never returns null, since throw null raises a
        // NullPointerException if Intrinsics.throwUninitializedPropertyAccessException returns.
        if (this.currency == null) {
            Intrinsics.throwUninitializedPropertyAccessException("currency");
            throw null;
        }
        return this.currency;
    }

    public final void setCurrency$api_release(Currency currency) {
        Intrinsics.checkNotNullParameter(currency, "<set-?>");
        this.currency = currency;
    }

}
