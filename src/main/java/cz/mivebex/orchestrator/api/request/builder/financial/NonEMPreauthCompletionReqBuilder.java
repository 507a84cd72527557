/*
 * Builds a NonEMPreauthCompletionReq from the shared financial fields plus an approval code, a
 * sequence number and a tip. create requires clerk ID, currency and base amount, checked in that
 * order, and throws IllegalStateException for the first one missing. Every other field is copied
 * as it stands, so unset strings arrive as null and an unset tip arrives as 0.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.request.NonEMPreauthCompletionReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class NonEMPreauthCompletionReqBuilder extends FinancialReqBuilder<NonEMPreauthCompletionReq, NonEMPreauthCompletionReqBuilder> {
    /**
     * Optional, like sequenceNumber. null is passed to the request when it was never set.
     */
    private String approvalCode;
    private String sequenceNumber;
    /**
     * Primitive, so an unset tip is 0 rather than null and is always sent. For example,
     * withBaseAmount(1000) with no withTip call gives a request with base amount 1000 and tip 0.
     */
    private long tip;

    public final NonEMPreauthCompletionReqBuilder withApprovalCode(String approvalCode) {
        Intrinsics.checkNotNullParameter(approvalCode, "approvalCode");
        this.approvalCode = approvalCode;
        return this;
    }

    public final NonEMPreauthCompletionReqBuilder withSequenceNumber(String sequenceNumber) {
        Intrinsics.checkNotNullParameter(sequenceNumber, "sequenceNumber");
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    /**
     * Accepts any long, negative values included. A later call replaces the earlier value.
     */
    public final NonEMPreauthCompletionReqBuilder withTip(long tip) {
        this.tip = tip;
        return this;
    }

    @Override
    public NonEMPreauthCompletionReq create() {
        // This order means a builder missing both clerk ID and currency reports the clerk ID.
        if (getClerkId() == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (getCurrency() == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (getBaseAmount() == null) {
            throw new IllegalStateException("Amount is not set.");
        }
        NonEMPreauthCompletionReq nonEMPreauthCompletionReq = new NonEMPreauthCompletionReq();
        nonEMPreauthCompletionReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = getClerkId();
        Intrinsics.checkNotNull(clerkId);
        nonEMPreauthCompletionReq.setClerkId$api_release(clerkId);
        Long baseAmount = getBaseAmount();
        Intrinsics.checkNotNull(baseAmount);
        nonEMPreauthCompletionReq.setBaseAmount$api_release(baseAmount);
        Currency currency = getCurrency();
        Intrinsics.checkNotNull(currency);
        nonEMPreauthCompletionReq.setCurrency$api_release(currency);
        // Copied without any check, because a primitive always has a value.
        nonEMPreauthCompletionReq.setTip$api_release(this.tip);
        nonEMPreauthCompletionReq.setApprovalCode$api_release(this.approvalCode);
        nonEMPreauthCompletionReq.setSequenceNumber$api_release(this.sequenceNumber);
        nonEMPreauthCompletionReq.setReferenceNumber$api_release(getReferenceNumber());
        nonEMPreauthCompletionReq.setAccountNumber$api_release(getAccountNumber());
        // Passes on the features collected through support(), empty if none were added.
        nonEMPreauthCompletionReq.setSupportedFeatures$api_release(getSupportedFeatures());
        return nonEMPreauthCompletionReq;
    }

    @Override
    protected NonEMPreauthCompletionReqBuilder getBuilder() {
        return this;
    }
}
