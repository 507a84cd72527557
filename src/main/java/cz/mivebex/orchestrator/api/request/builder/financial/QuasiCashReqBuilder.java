/*
 * Builds a QuasiCashReq from the fields held by FinancialReqBuilder plus a tip kept here. Callers
 * chain withTip and the inherited setters, then call create. create checks the required clerk ID,
 * currency and amount, assigns a new id from UtilsKt.getRandomId and copies the values onto a
 * fresh request.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.request.QuasiCashReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class QuasiCashReqBuilder extends FinancialReqBuilder<QuasiCashReq, QuasiCashReqBuilder> {
    /**
     * Stays 0 unless withTip is called, so a request built without it carries a tip of 0.
     */
    private long tip;

    @Override
    protected QuasiCashReqBuilder getBuilder() {
        return this;
    }

    public final QuasiCashReqBuilder withTip(long tip) {
        this.tip = tip;
        return getBuilder();
    }

    @Override
    public QuasiCashReq create() {
        // The checks run in this order, so with clerk ID and currency both missing the message
        // names only the clerk ID.
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }

        QuasiCashReq req = new QuasiCashReq();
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
        req.setTip$api_release(tip);
        req.setReferenceNumber$api_release(getReferenceNumber());
        req.setAccountNumber$api_release(getAccountNumber());
        req.setSupportedFeatures$api_release(getSupportedFeatures());
        return req;
    }


}
