package cz.mivebex.orchestrator.api.response

import cz.mivebex.orchestrator.api.Country
import cz.mivebex.orchestrator.api.Currency

/**
 * Data class representing possible settings of financial application.
 */
data class FinancialApp(
    val appVersion: String,
    val terminalId: String,
    val defaultCurrency: Currency,
    val defaultCountry: Country,
    val currencies: List<Currency>,
    val installTime: String?,
    val paramUpdateTime: String?)
