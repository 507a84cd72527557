/*
 * Base of the event results: a final id and a type are fixed at construction and read through
 * final getters.
 */
package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class EventResult {
    private final String id;
    private final EventResultType type;

    /**
     * marker is unused; subclasses pass null, and only the id and type reach the private
     * constructor.
     */
    public EventResult(EventResultType type, String id, DefaultConstructorMarker marker) {
        this(type, id);
    }

    private EventResult(EventResultType type, String id) {
        this.type = type;
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final EventResultType getType() {
        return this.type;
    }


}
