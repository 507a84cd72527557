/*
 * Pairs an optional source app with untyped content; both default to null.
 */
package cz.mivebex.orchestrator.api.diagnostics

data class DiagnosticsMessage(
    val sourceApp: SourceApp? = null,
    val content: Any? = null,
)
