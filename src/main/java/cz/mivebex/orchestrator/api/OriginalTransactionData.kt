/*
 * Identifies a prior transaction by terminal, last four PAN digits, sequence number and date.
 */
package cz.mivebex.orchestrator.api

data class OriginalTransactionData(
    val terminalId: String,
    val panLast4Digits: String,
    val sequenceNumber: String,
    val date: String
)
