/*
 * Holds one VAT summary row: a tax base, the VatDto with its rate, and the VAT amount. Nothing
 * here computes the amount from the base and rate, and all three are set independently.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

import java.math.BigDecimal;

public class VatSummaryDto {
    private BigDecimal taxBase;
    private VatDto vat;
    private BigDecimal vatAmount;

    public VatSummaryDto() {
    }

    public BigDecimal getTaxBase() {
        return taxBase;
    }

    public VatDto getVat() {
        return vat;
    }

    public BigDecimal getVatAmount() {
        return vatAmount;
    }

    public void setTaxBase(BigDecimal taxBase) {
        this.taxBase = taxBase;
    }

    public void setVat(VatDto vat) {
        this.vat = vat;
    }

    public void setVatAmount(BigDecimal vatAmount) {
        this.vatAmount = vatAmount;
    }
}
