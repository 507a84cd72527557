/*
 * Holds one line of text with four mutable formatting flags, all false unless set.
 */
package cz.mivebex.orchestrator.api

data class PrintLine(
    var text: String,
    var dh: Boolean = false,
    var dw: Boolean = false,
    var bold: Boolean = false,
    var inverse: Boolean = false
)
