/*
 * Builds a batch-close request from the clerk ID alone. create rejects a builder that has no clerk
 * ID and gives each request it builds a fresh random id.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.request.BatchCloseReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class BatchCloseReqBuilder {
    private String clerkId;

    public final BatchCloseReqBuilder withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }

    public final BatchCloseReq create() {
        // Fails with IllegalStateException before any request object is made. Calling withClerkId
        // again replaces the earlier value.
        if (this.clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        BatchCloseReq batchCloseReq = new BatchCloseReq();
        batchCloseReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = this.clerkId;
        Intrinsics.checkNotNull(clerkId);
        batchCloseReq.setClerkId$api_release(clerkId);
        return batchCloseReq;
    }
}
