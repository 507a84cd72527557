/*
 * Builds a RefundReq from the values collected by FinancialReqBuilder and adds no fields of its
 * own. create rejects a missing clerk ID, currency or amount with IllegalStateException. It then
 * gives the request a new id from UtilsKt.getRandomId and copies the collected values across.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.request.RefundReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class RefundReqBuilder extends FinancialReqBuilder<RefundReq, RefundReqBuilder> {

    @Override
    protected RefundReqBuilder getBuilder() {
        return this;
    }

    @Override
    public RefundReq create() {
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }

        RefundReq req = new RefundReq();
        req.setId$api_release(UtilsKt.getRandomId());
        String clerkId = getClerkId();
        Intrinsics.checkNotNull(clerkId);
        req.setClerkId$api_release(clerkId);
        Currency currency = getCurrency();
        Intrinsics.checkNotNull(currency);
        req.setCurrency$api_release(currency);
        Long baseAmount = getBaseAmount();
        Intrinsics.checkNotNull(baseAmount);
        req.setBaseAmount$api_release(baseAmount);
        // Reference number, account number and supported features are copied as the getters return
        // them, with no check here, so none of them is required by create.
        req.setReferenceNumber$api_release(getReferenceNumber());
        req.setAccountNumber$api_release(getAccountNumber());
        req.setSupportedFeatures$api_release(getSupportedFeatures());

        return req;
    }
}
