package cz.mivebex.orchestrator.api.response

/**
 * Data class representing possible settings of orchestrator application.
 */
data class OrchestratorApp(val appVersion: String,
    val installTime: String?,
    val paramUpdateTime: String?,
    val lastTmsConnect: String?)
