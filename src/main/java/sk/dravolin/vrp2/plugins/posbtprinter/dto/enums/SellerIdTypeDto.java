/*
 * Says which of two identifier kinds, DIC or IC_DPH, a seller carries.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

public enum SellerIdTypeDto {
    DIC,
    IC_DPH
}
