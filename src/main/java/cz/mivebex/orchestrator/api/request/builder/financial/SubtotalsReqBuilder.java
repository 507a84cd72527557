/*
 * Builds a SubtotalsReq that carries only a new id from UtilsKt.getRandomId and a clerk ID.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.request.SubtotalsReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class SubtotalsReqBuilder {
    private String clerkId;

    public final SubtotalsReqBuilder withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }
    /**
     * Throws IllegalStateException when withClerkId was never called; each call creates a separate
     * request with its own id.
     */
    public final SubtotalsReq create() {
        if (clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        SubtotalsReq req = new SubtotalsReq();
        req.setId$api_release(UtilsKt.getRandomId());
        String clerkId = this.clerkId;
        Intrinsics.checkNotNull(clerkId);
        req.setClerkId$api_release(clerkId);
        return req;
    }
}
