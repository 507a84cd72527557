/*
 * Describes one goods line: item code, unit count, unit amount and total amount.
 */
package cz.mivebex.orchestrator.api

data class Goods (
    val itemCode: String,
    val unitsNumber: Long,
    val unitAmount: Long,
    val totalAmount: Long,
)
