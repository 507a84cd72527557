package cz.mivebex.orchestrator.api.request

/**
 * Data class wrapping all parameters related to a user selection process.
 *
 * This enables to ask user to choose one of the options.
 */
data class SelectEvent(val question: String, val options: List<String>) : Event(EventType.SELECT)
