/*
 * A BOOLEAN-typed event result carrying one immutable boolean alongside the id, which must not be
 * null.
 */
package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.Intrinsics;

public final class EventBooleanResult extends EventResult {
    private final boolean result;

    public EventBooleanResult(final String id, final boolean result) {
        super(EventResultType.BOOLEAN, id, null);
        Intrinsics.checkNotNullParameter(id, "id");
        this.result = result;
    }

    public final boolean getResult() {
        return result;
    }
}
