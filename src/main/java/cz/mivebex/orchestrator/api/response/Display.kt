package cz.mivebex.orchestrator.api.response

import java.math.BigDecimal

/**
 * Data class representing information about screen.
 */
data class Display(val size: BigDecimal,
        val resolutionX: Int,
        val resolutionY: Int)
