package cz.mivebex.orchestrator.api.request

/**
 * Data class wrapping all parameters related to text display process.
 */
data class ShowTextEvent(val text: String) : Event(EventType.SHOW)
