/*
 * Builds a ReversalReq from a clerk ID, a request id, an approval code and an account number. Each
 * is set through a wither that rejects null and returns this. create assigns a new id from
 * UtilsKt.getRandomId and copies the four values; only the clerk ID has an IllegalStateException
 * guard.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.request.ReversalReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class ReversalReqBuilder {
    private String clerkId;
    private String requestId;
    private String approvalCode;
    private String accountNumber;

    public final ReversalReqBuilder withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }

    public final ReversalReqBuilder withRequestId(String requestId) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        this.requestId = requestId;
        return this;
    }

    public final ReversalReqBuilder withApprovalCode(String approvalCode) {
        Intrinsics.checkNotNullParameter(approvalCode, "approvalCode");
        this.approvalCode = approvalCode;
        return this;
    }

    public final ReversalReqBuilder withAccountNumber(String accountNumber) {
        Intrinsics.checkNotNullParameter(accountNumber, "accountNumber");
        this.accountNumber = accountNumber;
        return this;
    }

    public final ReversalReq create() {
        if (clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        ReversalReq req = new ReversalReq();
        req.setId$api_release(UtilsKt.getRandomId());
        String clerkId = this.clerkId;
        Intrinsics.checkNotNull(clerkId);
        req.setClerkId$api_release(clerkId);
        // approvalCode has no guard above: if withApprovalCode was never called, checkNotNull
        // throws NullPointerException here.
        String approvalCode = this.approvalCode;
        Intrinsics.checkNotNull(approvalCode);
        req.setApprovalCode$api_release(approvalCode);
        // accountNumber and requestId are copied unchecked and stay null when their withers were
        // not called.
        req.setAccountNumber$api_release(accountNumber);
        req.setRequestId$api_release(requestId);
        return req;
    }
}
