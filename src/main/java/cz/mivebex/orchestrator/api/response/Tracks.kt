package cz.mivebex.orchestrator.api.response

/**
 * Data class representing data read from magstripe.
 */
data class Tracks(val track1: String?, val track2: String?, val track3: String?)
