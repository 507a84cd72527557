/*
 * Lists three print page sizes as constants: A4, A5 and A6.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

public enum PrintFormatDto {
    A4,
    A5,
    A6
}
