/*
 * Prints the top block of a receipt and closes it with a separator. The block holds a centered
 * title with type and number, the seller name and address, the retail place, tax identifiers, the
 * register code, the creation time, and optional receipt ID, OKP and chit details. The
 * organization and unit are looked up on the receipt first and fall back to the cash register.
 * Each lookup is repeated at every use rather than cached.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import android.text.TextUtils;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.cashregister.CashRegisterDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.common.OrganizationDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.common.UnitDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ItinerantTradeDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public class PrintReceiptHeader extends APrintReceiptItem {

    private CashRegisterDto cashRegister;
    private ReceiptDto receipt;
    private Boolean isNewReceipt;

    public PrintReceiptHeader(final CashRegisterDto cashRegister, final ReceiptDto receipt, final Boolean isNewReceipt) {

        this.cashRegister = cashRegister;
        this.receipt = receipt;
        this.isNewReceipt = isNewReceipt;
    }

    /**
     * The receipt-level organization overrides the register's, the same rule PrintReceipt applies
     * for the body.
     */
    private OrganizationDto getOrganization() {

        return (receipt.getOrganization() == null) ? cashRegister.getOrganization() : receipt.getOrganization();
    }

    /**
     * Standard trade prints the unit's formatted address and a portable register prints a fixed
     * label. Any other itinerant trade value yields an empty string, which is still passed to
     * writeTextLeft.
     */
    private String getRetailPlaceAddress() {

        if (ItinerantTradeDto.STANDARD.equals(getUnit().getItinerantTrade())) {
            return PrintLocaleManager.formatAddress(getUnit().getAddress());
        } else if (ItinerantTradeDto.PORTABLE_REGISTER.equals(getUnit().getItinerantTrade())) {
            return "Prenosná pokladnica";
        }

        return "";
    }

    private UnitDto getUnit() {

        return receipt.getUnit() == null ? cashRegister.getUnit() : receipt.getUnit();
    }

    @Override
    public void print(final PrintWriter printer) {

        // A null receipt number leaves the title as the type name followed by a space.
        String receiptNumber = receipt.getReceiptNumber() != null ? PrintLocaleManager.formatReceiptNumber(receipt.getReceiptNumber()) : "";
        printer.writeTextCenter(receipt.getReceiptTypeName().getTypeName() + " " + receiptNumber, true);
        printer.writeHorizontalSeparator();
        printer.writeTextLeft(PrintLocaleManager.sanitize(getOrganization().getName()), false);
        printer.writeTextLeft(PrintLocaleManager.sanitize(PrintLocaleManager.formatAddress(getOrganization().getAddress())), false);
        printer.writeTextLeft("Predajné miesto:", false);
        printer.writeTextLeft(PrintLocaleManager.sanitize(getRetailPlaceAddress()), false);

        String vatPayerLine = "DIČ: " + PrintLocaleManager.sanitize(getOrganization().getDic());
        String icDphLine = "IČ DPH: " + PrintLocaleManager.sanitize(getOrganization().getIcDph());

        // The old layout prints exactly one tax line: IČ DPH for VAT payers and DIČ otherwise. The
        // new layout always prints DIČ and adds IČ DPH for VAT payers.
        if (this.receipt.getOldLayout()) {
            if (getOrganization().getVatPayer()) {
                printer.writeTextLeft(icDphLine, false);
            } else {
                printer.writeTextLeft(vatPayerLine, false);
            }
        } else {
            printer.writeTextLeft(vatPayerLine, false);

            if (getOrganization().getVatPayer()) {
                printer.writeTextLeft(icDphLine, false);
            }
        }

        // IČO is optional and is skipped when null or empty.
        if (!TextUtils.isEmpty(getOrganization().getIco())) {
            printer.writeTextLeft("IČO: " + PrintLocaleManager.sanitize(getOrganization().getIco()), false);
        }

        printer.writeTextLeft("Kód pokladnice: " + PrintLocaleManager.sanitize(cashRegister.getDkp()), false);

        printer.writeTextLeft(PrintLocaleManager.formatReceiptDatetime(receipt.getCreateDate()), false);

        // The receipt ID and OKP print only for new receipts, and they are written without
        // sanitizing.
        if (isNewReceipt && !TextUtils.isEmpty(receipt.getReceiptId())) {
            printer.writeTextLeft("ID dokladu: " + receipt.getReceiptId(), false);
        }

        if (isNewReceipt && !TextUtils.isEmpty(receipt.getOkp())) {
            printer.writeTextLeft("OKP: " + receipt.getOkp(), false);
        }

        // A non-null chit ID adds three lines: its number, a label, and the issue time formatted
        // like the creation time.
        if (receipt.getChitId() != null) {
            printer.writeTextLeft("Číslo paragónu: " + receipt.getChitId(), false);
            printer.writeTextLeft("Dátum a čas vystavenia paragónu: ", false);
            printer.writeTextLeft(PrintLocaleManager.formatReceiptDatetime(receipt.getIssueDate()), false);
        }

        printer.writeHorizontalSeparator();
    }

}
