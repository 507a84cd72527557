/*
 * An EMPTY-typed event result that carries only its id, which must not be null.
 */
package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.Intrinsics;

public final class EventEmptyResult extends EventResult {
    public EventEmptyResult(String id) {
        super(EventResultType.EMPTY, id, null);
        Intrinsics.checkNotNullParameter(id, "id");
    }
}
