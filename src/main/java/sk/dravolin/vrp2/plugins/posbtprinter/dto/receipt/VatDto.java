/*
 * Wraps one BigDecimal VAT rate, which stays null until set and has no range check.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

import java.math.BigDecimal;

public class VatDto {
    private BigDecimal vatRate;

    public VatDto() {
    }

    public BigDecimal getVatRate() {
        return vatRate;
    }

    public void setVatRate(BigDecimal vatRate) {
        this.vatRate = vatRate;
    }
}
