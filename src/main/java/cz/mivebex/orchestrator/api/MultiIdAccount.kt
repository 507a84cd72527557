/*
 * Pairs an account number with an account name, both stored as strings.
 */
package cz.mivebex.orchestrator.api

data class MultiIdAccount(val accountNumber: String, val accountName: String)
