/*
 * Builds a RepeatResultReq that names an earlier request by its id. Both withers reject null and
 * return this for chaining. create requires both values to have been set and gives the new request
 * its own id from UtilsKt.getRandomId, separate from the requestId it refers to.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.request.RepeatResultReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class RepeatResultReqBuilder {
    private String clerkId;
    private String requestId;

    public final RepeatResultReqBuilder withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }

    public final RepeatResultReqBuilder withRequestId(String requestId) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        this.requestId = requestId;
        return this;
    }
    public final RepeatResultReq create() {
        if (clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        // The clerk ID is checked first, so with neither value set the message names the clerk ID.
        if (requestId == null) {
            throw new IllegalStateException("Original Request Id is not set.");
        }

       RepeatResultReq req = new RepeatResultReq();
       req.setId$api_release(UtilsKt.getRandomId());
       String clerkId = this.clerkId;
       Intrinsics.checkNotNull(clerkId);
       req.setClerkId$api_release(clerkId);
       String requestId = this.requestId;
       Intrinsics.checkNotNull(requestId);
       req.setRequestId$api_release(requestId);
       return req;
    }
}
