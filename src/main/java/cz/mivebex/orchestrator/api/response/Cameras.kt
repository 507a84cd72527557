package cz.mivebex.orchestrator.api.response

/**
 * Data class representing information about available cameras.
 */
data class Cameras(val front: Boolean, val back: Boolean)
