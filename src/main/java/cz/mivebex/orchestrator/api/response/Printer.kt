package cz.mivebex.orchestrator.api.response

/**
 * Data class representing information about printer availability.
 */
data class Printer(val available: Boolean)
