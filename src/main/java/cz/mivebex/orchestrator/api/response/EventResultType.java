/*
 * Type tag that the EventResult subclasses pass to their base constructor.
 */
package cz.mivebex.orchestrator.api.response;

public enum EventResultType {
    EMPTY,
    BOOLEAN,
    INTEGER,
    ERROR;
}
