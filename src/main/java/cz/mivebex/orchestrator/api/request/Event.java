/*
 * Base class for events. Each event gets a fixed type and an id from UtilsKt.getRandomId() when it
 * is built.
 */
package cz.mivebex.orchestrator.api.request;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class Event {

  private final String id;
  private final EventType type;

  // Constructor for subclasses; the marker argument is ignored.
  public Event(EventType type, DefaultConstructorMarker marker) {
    this(type);
  }

  protected Event(EventType type) {
    this.type = type;
    // The id is taken once here and the field is final, so it never changes for the life of the
    // event.
    this.id = UtilsKt.getRandomId();
  }

  public final String getId() {
    return this.id;
  }

  public final EventType getType() {
    return this.type;
  }
}
