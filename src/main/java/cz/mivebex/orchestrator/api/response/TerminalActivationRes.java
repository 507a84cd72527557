/*
 * Result of a terminal activation. The constructor rejects a null resId or status and keeps status
 * plus a description that may be null. It stores resId as the inherited id and fixes the type to
 * TERMINAL_ACTIVATION.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class TerminalActivationRes extends TrxRes {

    private final SimpleResult status;
    private final String description;

    public TerminalActivationRes(String resId, SimpleResult status, String description) {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.description = description;
        // Runs after super(null) returns, so getId works as soon as construction ends.
        setId$api_release(resId);
        setType$api_release(Type.TERMINAL_ACTIVATION);
    }

    public final String getDescription() {
        return this.description;
    }

    public final SimpleResult getStatus() {
        return this.status;
    }
}
