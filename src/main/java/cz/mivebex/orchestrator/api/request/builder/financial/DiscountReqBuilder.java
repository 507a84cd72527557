/*
 * Builds a discount request from the shared financial fields plus an optional basket. create
 * checks clerk ID, currency and base amount in that order, so the first one missing decides the
 * exception message. It then sets a new random id and copies every field, passing null for an
 * unset reference number, account number or basket.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Basket;
import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.request.DiscountReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class DiscountReqBuilder extends FinancialReqBuilder<DiscountReq, DiscountReqBuilder> {
    /**
     * Optional, and stays null unless withBasket is called.
     */
    private Basket basket;

    /**
     * Returns this directly. getBuilder would give the same object.
     */
    public final DiscountReqBuilder withBasket(Basket basket) {
        Intrinsics.checkNotNullParameter(basket, "basket");
        this.basket = basket;
        return this;
    }

    @Override
    public DiscountReq create() {
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }
        DiscountReq discountReq = new DiscountReq();
        discountReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = getClerkId();
        Intrinsics.checkNotNull(clerkId);
        discountReq.setClerkId$api_release(clerkId);
        Long baseAmount = getBaseAmount();
        Intrinsics.checkNotNull(baseAmount);
        discountReq.setBaseAmount$api_release(baseAmount);
        Currency currency = getCurrency();
        Intrinsics.checkNotNull(currency);
        discountReq.setCurrency$api_release(currency);
        discountReq.setReferenceNumber$api_release(getReferenceNumber());
        discountReq.setAccountNumber$api_release(getAccountNumber());
        discountReq.setBasket$api_release(this.basket);
        // Passes on the list collected by support(), which is empty if no feature was added.
        discountReq.setSupportedFeatures$api_release(getSupportedFeatures());
        return discountReq;
    }

    /**
     * Lets the shared with-methods in FinancialReqBuilder return this concrete type, so a chain
     * can go on to withBasket.
     */
    @Override
    protected DiscountReqBuilder getBuilder() {
        return this;
    }
}
