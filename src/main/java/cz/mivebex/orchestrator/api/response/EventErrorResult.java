/*
 * An ERROR-typed event result carrying which ErrorType occurred, TIMEOUT or CANCEL. Both id and
 * errorType are checked for null after the base constructor stores the id.
 */
package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.Intrinsics;

public final class EventErrorResult extends EventResult {
    private final ErrorType errorType;

    public EventErrorResult(final String id, final ErrorType errorType)
        {
        super(EventResultType.ERROR, id, null);
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(errorType, "errorType");
        this.errorType = errorType;
    }

    public final ErrorType getErrorType() {
        return this.errorType;
    }
}
