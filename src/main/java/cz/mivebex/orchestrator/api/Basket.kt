/*
 * Wraps the list of goods items, which defaults to an empty list.
 */
package cz.mivebex.orchestrator.api

data class Basket (
    val goods: List<Goods> = emptyList(),
)
