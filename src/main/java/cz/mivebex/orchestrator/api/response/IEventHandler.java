package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.request.ConfirmEvent;
import cz.mivebex.orchestrator.api.request.PrintEvent;
import cz.mivebex.orchestrator.api.request.SelectEvent;
import cz.mivebex.orchestrator.api.request.ShowTextEvent;

/**
 * Implements callback methods of events which can be sent from transaction when executing it.
 */
public interface IEventHandler {

    /**
     * Handles {@link ShowTextEvent}.
     */
    EventResult show(ShowTextEvent event);

    /**
     * Handles {@link SelectEvent}.
     */
    EventResult select(SelectEvent event);

    /**
     * Handles {@link ConfirmEvent}.
     */
    EventResult confirm(ConfirmEvent event);

    /**
     * Handles {@link PrintEvent}.
     */
    EventResult print(PrintEvent event);
}
