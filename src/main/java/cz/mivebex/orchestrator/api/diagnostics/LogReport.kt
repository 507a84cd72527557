/*
 * Serializable log payload whose content type defaults to "LOGS" and log type to AUTO; only
 * messages is required.
 */
package cz.mivebex.orchestrator.api.diagnostics

import java.io.Serializable

data class LogReport(
    val contentType: String = "LOGS",
    val logType: LogType = LogType.AUTO,
    val description: String? = null,
    val messages: List<String>
) : Serializable
