/*
 * Wraps a single dkp string, which stays null until setDkp is called.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt;

public class ReceiptCashRegisterDto {
    private String dkp;

    public ReceiptCashRegisterDto() {
    }

    public String getDkp() {
        return dkp;
    }

    public void setDkp(String dkp) {
        this.dkp = dkp;
    }
}
