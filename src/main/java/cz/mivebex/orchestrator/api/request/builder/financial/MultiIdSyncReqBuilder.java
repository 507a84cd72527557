/*
 * Builds a multi-id sync request from the clerk ID alone. create rejects a missing clerk ID and
 * gives each request it builds a fresh random id.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.request.MultiIdSyncReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class MultiIdSyncReqBuilder {
    private String clerkId;

    public final MultiIdSyncReqBuilder withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }

    public final MultiIdSyncReq create() {
        // Fails with IllegalStateException before any request object is made, so no request
        // without a clerk ID is ever returned.
        if (this.clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        MultiIdSyncReq multiIdSyncReq = new MultiIdSyncReq();
        multiIdSyncReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = this.clerkId;
        Intrinsics.checkNotNull(clerkId);
        multiIdSyncReq.setClerkId$api_release(clerkId);
        return multiIdSyncReq;
    }
}
