/*
 * Collects the fields of a cancellation request through chained with-methods and turns them into a
 * CancellationReq in create. Clerk ID, amount and original transaction data must be present, while
 * reference and account numbers are optional and passed on as null. The class does not extend
 * FinancialReqBuilder, so it has no currency or feature list.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.OriginalTransactionData;
import cz.mivebex.orchestrator.api.request.CancellationReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class CancellationReqBuilder {
    private String accountNumber;
    /**
     * Boxed, so null means withAmount was never called. Zero is a valid value once it has been
     * set.
     */
    private Long amount;
    private String clerkId;
    private OriginalTransactionData originalTransactionData;
    private String referenceNumber;

    public final CancellationReqBuilder withAccountNumber(String accountNumber) {
        Intrinsics.checkNotNullParameter(accountNumber, "accountNumber");
        this.accountNumber = accountNumber;
        return this;
    }

    public final CancellationReqBuilder withAmount(long amount) {
        this.amount = Long.valueOf(amount);
        return this;
    }

    public final CancellationReqBuilder withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }

    public final CancellationReqBuilder withOriginalTransactionData(OriginalTransactionData originalTransactionData) {
        Intrinsics.checkNotNullParameter(originalTransactionData, "originalTransactionData");
        this.originalTransactionData = originalTransactionData;
        return this;
    }

    public final CancellationReqBuilder withReferenceNumber(String referenceNumber) {
        Intrinsics.checkNotNullParameter(referenceNumber, "referenceNumber");
        this.referenceNumber = referenceNumber;
        return this;
    }

    public final CancellationReq create() {
        // Only the clerk ID gets an explicit IllegalStateException with a message.
        if (this.clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        CancellationReq cancellationReq = new CancellationReq();
        cancellationReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = this.clerkId;
        Intrinsics.checkNotNull(clerkId);
        cancellationReq.setClerkId$api_release(clerkId);
        Long amount = this.amount;
        // An unset amount fails here inside checkNotNull instead of with an IllegalStateException
        // message.
        Intrinsics.checkNotNull(amount);
        cancellationReq.setAmount$api_release(amount);
        OriginalTransactionData originalTransactionData = this.originalTransactionData;
        // Missing original transaction data fails the same way, after the amount has already been
        // checked.
        Intrinsics.checkNotNull(originalTransactionData);
        cancellationReq.setOriginalTransactionData$api_release(originalTransactionData);
        // The optional fields go through unchecked, so null is passed on when they were never set.
        cancellationReq.setReferenceNumber$api_release(this.referenceNumber);
        cancellationReq.setAccountNumber$api_release(this.accountNumber);
        return cancellationReq;
    }
}
