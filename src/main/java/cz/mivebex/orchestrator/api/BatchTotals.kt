/*
 * Holds counts and amounts for debit, credit and cashback, each defaulting to zero.
 */
package cz.mivebex.orchestrator.api

data class BatchTotals(
    val debitCount: Long = 0,
    val debitAmount: Long = 0,
    val creditCount: Long = 0,
    val creditAmount: Long = 0,
    val cashbackCount: Long = 0,
    val cashbackAmount: Long = 0,
)
