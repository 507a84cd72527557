/*
 * Outcome of a terminal update. The constructor requires resId and status to be non-null and lets
 * description be null. It records resId as the inherited id and TERMINAL_UPDATE as the type.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class TerminalUpdateRes extends TrxRes {

    private final SimpleResult status;
    private final String description;

    public TerminalUpdateRes(String resId, SimpleResult status, String description) {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");
        Intrinsics.checkNotNullParameter(status, "status");
        this.status = status;
        this.description = description;
        // Setting the id here means getId never throws for this class.
        setId$api_release(resId);
        setType$api_release(Type.TERMINAL_UPDATE);
    }

    public final String getDescription() {
        return this.description;
    }

    public final SimpleResult getStatus() {
        return this.status;
    }
}
