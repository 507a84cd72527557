/*
 * Builds a gambling-winnings request from the shared financial fields only. It adds no fields of
 * its own.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.request.GamblingWinningsReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class GamblingWinningsReqBuilder extends FinancialReqBuilder<GamblingWinningsReq, GamblingWinningsReqBuilder> {
    @Override
    public GamblingWinningsReq create() {
        // The checks run in the order clerk ID, currency, amount, so a builder that lacks both
        // currency and amount reports the currency.
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }
        // Each call makes a new request with its own random id. The builder is not reset and can
        // build again with the same values.
        GamblingWinningsReq gamblingWinningsReq = new GamblingWinningsReq();
        gamblingWinningsReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = getClerkId();
        Intrinsics.checkNotNull(clerkId);
        gamblingWinningsReq.setClerkId$api_release(clerkId);
        Currency currency = getCurrency();
        Intrinsics.checkNotNull(currency);
        gamblingWinningsReq.setCurrency$api_release(currency);
        Long baseAmount = getBaseAmount();
        Intrinsics.checkNotNull(baseAmount);
        gamblingWinningsReq.setBaseAmount$api_release(baseAmount);
        // Reference and account numbers are optional and are passed as null when unset.
        gamblingWinningsReq.setReferenceNumber$api_release(getReferenceNumber());
        gamblingWinningsReq.setAccountNumber$api_release(getAccountNumber());
        gamblingWinningsReq.setSupportedFeatures$api_release(getSupportedFeatures());
        return gamblingWinningsReq;
    }

    /**
     * Returns this so that the inherited with-methods chain as GamblingWinningsReqBuilder.
     */
    @Override
    protected GamblingWinningsReqBuilder getBuilder() {
        return this;
    }
}
