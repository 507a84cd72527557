package cz.mivebex.orchestrator.api.response;

import t5.l_2;

/**
 * Event result of type BOOLEAN, carrying a true/false answer for its id.
 */
public final class EventBooleanResult extends EventResult {
    private final boolean result;

    public EventBooleanResult(final String id, final boolean result) {
        super(EventResultType.BOOLEAN, id, null);
        l_2.e(id, "id");
        this.result = result;
    }

    public final boolean getResult() {
        return result;
    }
}
