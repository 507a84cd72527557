/*
 * Carries four required strings; none has a default, so all must be supplied.
 */
package cz.mivebex.orchestrator.api

data class Token(
    val algorithm: String,
    val key: String,
    val application: String,
    val token: String,
)
