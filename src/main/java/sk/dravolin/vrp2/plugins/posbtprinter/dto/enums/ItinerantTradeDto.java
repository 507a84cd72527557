/*
 * Distinguishes standard trade from trade through a portable register.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

public enum ItinerantTradeDto {
    STANDARD,
    PORTABLE_REGISTER
}
