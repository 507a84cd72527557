/*
 * Callback contract that receives one EventResult through handle.
 */
package cz.mivebex.orchestrator.api.response;

public interface IEventResulHandler {

    void handle(EventResult event);
}
