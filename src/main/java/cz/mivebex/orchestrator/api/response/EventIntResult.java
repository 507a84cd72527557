/*
 * An INTEGER-typed event result carrying one immutable int alongside the id, which must not be
 * null.
 */
package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.Intrinsics;

public final class EventIntResult extends EventResult {
    private final int result;

    public EventIntResult(String id, int result) {
        super(EventResultType.INTEGER, id, null);
        Intrinsics.checkNotNullParameter(id, "id");
        this.result = result;
    }

    public final int getResult() {
        return this.result;
    }
}
