/*
 * Builds a preauthorisation completion request from the shared financial fields plus original
 * transaction data and a tip. Original transaction data is required here and is checked last,
 * after clerk ID, currency and base amount. Each check throws IllegalStateException naming the
 * missing value. The tip is a primitive, so it defaults to 0 when withTip is never called.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.OriginalTransactionData;
import cz.mivebex.orchestrator.api.request.PreauthCompletionReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class PreauthCompletionReqBuilder extends FinancialReqBuilder<PreauthCompletionReq, PreauthCompletionReqBuilder> {
    private OriginalTransactionData originalTransactionData;
    /**
     * Primitive, so it is 0 until withTip is called and is never null. For example, withTip(50)
     * followed by create gives a request with tip 50.
     */
    private long tip;

    public final PreauthCompletionReqBuilder withOriginalTransactionData(OriginalTransactionData originalTransactionData) {
        Intrinsics.checkNotNullParameter(originalTransactionData, "originalTransactionData");
        this.originalTransactionData = originalTransactionData;
        return this;
    }

    public final PreauthCompletionReqBuilder withTip(long tip) {
        this.tip = tip;
        return this;
    }

    @Override
    public PreauthCompletionReq create() {
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }
        // Checked explicitly, so missing data gives an IllegalStateException with a message
        // instead of failing at the later checkNotNull.
        if (this.originalTransactionData == null) {
            throw new IllegalStateException("Original transaction data is not set.");
        }
        // Each call makes a new request with its own random id. The builder keeps its values and
        // can be used again.
        PreauthCompletionReq preauthCompletionReq = new PreauthCompletionReq();
        preauthCompletionReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = getClerkId();
        Intrinsics.checkNotNull(clerkId);
        preauthCompletionReq.setClerkId$api_release(clerkId);
        Long baseAmount = getBaseAmount();
        Intrinsics.checkNotNull(baseAmount);
        preauthCompletionReq.setBaseAmount$api_release(baseAmount);
        Currency currency = getCurrency();
        Intrinsics.checkNotNull(currency);
        preauthCompletionReq.setCurrency$api_release(currency);
        preauthCompletionReq.setTip$api_release(this.tip);
        OriginalTransactionData originalTransactionData = this.originalTransactionData;
        Intrinsics.checkNotNull(originalTransactionData);
        preauthCompletionReq.setOriginalTransactionData$api_release(originalTransactionData);
        // Reference and account numbers are optional and are passed as null when unset.
        preauthCompletionReq.setReferenceNumber$api_release(getReferenceNumber());
        preauthCompletionReq.setAccountNumber$api_release(getAccountNumber());
        preauthCompletionReq.setSupportedFeatures$api_release(getSupportedFeatures());
        return preauthCompletionReq;
    }

    @Override
    protected PreauthCompletionReqBuilder getBuilder() {
        return this;
    }
}
