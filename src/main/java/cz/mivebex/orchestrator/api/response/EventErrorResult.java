package cz.mivebex.orchestrator.api.response;

import t5.l_2;

/**
 * Event result of type ERROR. The error kind is TIMEOUT or CANCEL.
 */
public final class EventErrorResult extends EventResult {
    private final ErrorType errorType;

    public EventErrorResult(final String id, final ErrorType errorType)
        {
        super(EventResultType.ERROR, id, null);
        l_2.e(id, "id");
        l_2.e(errorType, "errorType");
        this.errorType = errorType;
    }

    public final ErrorType getErrorType() {
        return this.errorType;
    }
}
