package cz.mivebex.orchestrator.api.response;

import t5.l_2;

/**
 * Event result of type EMPTY. It carries only the id, with no payload.
 */
public final class EventEmptyResult extends EventResult {
    public EventEmptyResult(String id) {
        super(EventResultType.EMPTY, id, null);
        l_2.e(id, "id");
    }
}
