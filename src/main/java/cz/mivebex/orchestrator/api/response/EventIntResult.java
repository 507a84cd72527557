package cz.mivebex.orchestrator.api.response;

import t5.l_2;

/**
 * Event result of type INTEGER, carrying one int value.
 */
public final class EventIntResult extends EventResult {
    private final int result;

    public EventIntResult(String id, int result) {
        super(EventResultType.INTEGER, id, null);
        l_2.e(id, "id");
        this.result = result;
    }

    public final int getResult() {
        return this.result;
    }
}
