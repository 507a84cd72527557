/*
 * Identifies an app by optional package and version names, both defaulting to null.
 */
package cz.mivebex.orchestrator.api.diagnostics

data class SourceApp(
    val packageName: String? = null,
    val versionName: String? = null,
)
