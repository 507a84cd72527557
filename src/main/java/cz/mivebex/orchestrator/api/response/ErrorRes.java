/*
 * Error response carrying a required status and an optional description. The constructor stores
 * both, sets the id from resId and marks the type ERROR.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.ErrorStatus;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ErrorRes extends TrxRes {
    private final ErrorStatus status;

    public ErrorRes(String resId, ErrorStatus status, String description)  {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.description = description;
        this.setId$api_release(resId);
        this.setType$api_release(Type.ERROR);
    }

    /**
     * When the bit with value 4 is set in mask, description is replaced by null, and marker is
     * unused. For mask 4, 4 & 4 is 4, so description becomes null; for mask 0 the passed
     * description is kept.
     */
    public ErrorRes(String resId, ErrorStatus status, String description, int mask, DefaultConstructorMarker marker) {
        this(resId, status, (mask & 4) != 0 ? null : description);
    }

    public final ErrorStatus getStatus() {
        return this.status;
    }

    public final String getDescription() {
        return this.description;
    }
    private final String description;
}
