package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.request.RepeatResultReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import t5.l_2;

/**
 * Builds a request for the result of an earlier request, named by its request id.
 */
public final class RepeatResultReqBuilder {
    private String clerkId;
    private String requestId;

    public final RepeatResultReqBuilder withClerkId(String clerkId) {
        l_2.e(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }

    public final RepeatResultReqBuilder withRequestId(String requestId) {
        l_2.e(requestId, "requestId");
        this.requestId = requestId;
        return this;
    }
    /**
     * Both clerk id and request id are required. A builder with only one of them throws
     * IllegalStateException.
     */
    public final RepeatResultReq create() {
        if (clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        if (requestId == null) {
            throw new IllegalStateException("Original Request Id is not set.");
        }

       RepeatResultReq req = new RepeatResultReq();
       // Only this id is random. The requestId field names the original request.
       req.setId$api_release(UtilsKt.getRandomId());
       String clerkId = this.clerkId;
       l_2.b(clerkId);
       req.setClerkId$api_release(clerkId);
       String requestId = this.requestId;
       l_2.b(requestId);
       req.setRequestId$api_release(requestId);
       return req;
    }
}
