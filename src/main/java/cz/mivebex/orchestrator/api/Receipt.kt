/*
 * Wraps an ordered list of PrintLine entries into a single receipt value.
 */
package cz.mivebex.orchestrator.api

data class Receipt(
    val lines: List<PrintLine>,
)
