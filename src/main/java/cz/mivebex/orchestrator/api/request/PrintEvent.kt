/*
 * Requests printing of the given PrintLine list, tagged as EventType.PRINT through Event.
 */
package cz.mivebex.orchestrator.api.request

import cz.mivebex.orchestrator.api.PrintLine

data class PrintEvent(val text: List<PrintLine>) : Event(EventType.PRINT)
