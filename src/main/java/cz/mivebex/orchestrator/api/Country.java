/*
 * Twelve countries as plain constants, carrying no codes or extra data.
 */
package cz.mivebex.orchestrator.api;

public enum Country {
    CZECH_REPUBLIC, SLOVAKIA, UNITED_KINGDOM, USA, GERMANY, AUSTRIA, ROMANIA, HUNGARY, POLAND, TURKEY, BULGARIA, MALTA
}
