/*
 * Builds a connectivity-test request whose only input is the clerk ID. create checks that the
 * clerk ID is set, gives the request a fresh random id and copies the clerk ID in.
 */
package cz.mivebex.orchestrator.api.request.builder.financial;

import cz.mivebex.orchestrator.api.request.AcConnectivityTestReq;
import cz.mivebex.orchestrator.api.request.UtilsKt;

import kotlin.jvm.internal.Intrinsics;

public final class AcConnectivityTestReqBuilder {
    private String clerkId;

    public final AcConnectivityTestReqBuilder withClerkId(String clerkId) {
        Intrinsics.checkNotNullParameter(clerkId, "clerkId");
        this.clerkId = clerkId;
        return this;
    }

    public final AcConnectivityTestReq create() {
        // A missing clerk ID makes create throw IllegalStateException instead of building a
        // partial request. The builder is not reset, so each further create gives another request
        // with its own id.
        if (this.clerkId == null) {
            throw new IllegalStateException("Clerk ID is not set.");
        }
        AcConnectivityTestReq acConnectivityTestReq = new AcConnectivityTestReq();
        acConnectivityTestReq.setId$api_release(UtilsKt.getRandomId());
        String clerkId = this.clerkId;
        Intrinsics.checkNotNull(clerkId);
        acConnectivityTestReq.setClerkId$api_release(clerkId);
        return acConnectivityTestReq;
    }
}
