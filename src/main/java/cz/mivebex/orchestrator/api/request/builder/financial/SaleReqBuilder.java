/*
 * Builds a SaleReq from the clerk ID, amount, currency and other values held by
 * FinancialReqBuilder, adding an optional basket, cashback and tip kept here. The withers return
 * this for chaining. create checks the three required values, assigns a new id from
 * UtilsKt.getRandomId and copies everything onto a fresh request.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Basket;
import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.request.SaleReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class SaleReqBuilder extends FinancialReqBuilder<SaleReq, SaleReqBuilder> {
    /**
     * Null until withBasket is called; create passes it on as is, so a sale built without a basket
     * carries null.
     */
    private Basket basket;
    /**
     * cashback and tip default to 0. For example, setting amount 1000 and cashback 200 and never
     * calling withTip yields a request with cashback 200 and tip 0.
     */
    private long cashback;
    private long tip;

    public SaleReqBuilder() {
    }

    @Override
    protected SaleReqBuilder getBuilder() {
        return this;
    }

    public final SaleReqBuilder withBasket(Basket basket) {
        Intrinsics.checkNotNullParameter(basket, "basket");
        this.basket = basket;
        return this;
    }

    /**
     * Any long is accepted here, including 0 or a negative value; no range is checked.
     */
    public final SaleReqBuilder withCashback(long cashback) {
        this.cashback = cashback;
        return this;
    }

    public final SaleReqBuilder withTip(long tip) {
        this.tip = tip;
        return this;
    }

    @Override
    public SaleReq create() {
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }
        SaleReq req = new SaleReq();
        req.setId$api_release(UtilsKt.getRandomId());
        String clerkId = getClerkId();
        Intrinsics.checkNotNull(clerkId);
        req.setClerkId$api_release(clerkId);
        Long baseAmount = getBaseAmount();
        Intrinsics.checkNotNull(baseAmount);
        req.setBaseAmount$api_release(baseAmount);
        Currency currency = getCurrency();
        Intrinsics.checkNotNull(currency);
        req.setCurrency$api_release(currency);
        req.setCashback$api_release(this.cashback);
        req.setTip$api_release(this.tip);
        req.setReferenceNumber$api_release(getReferenceNumber());
        req.setAccountNumber$api_release(getAccountNumber());
        req.setBasket$api_release(this.basket);
        req.setSupportedFeatures$api_release(getSupportedFeatures());
        return req;
    }

}
