package cz.mivebex.orchestrator.api.response

/**
 * Data class representing information about available readers.
 */
data class Readers(val magstripe: Boolean, val chip: Boolean, val contactless: Boolean, val barcode: Boolean)
