/*
 * Tells whether a discount is a ratio or a fixed value.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

public enum DiscountTypeDto {
    RATIO,
    VALUE
}
