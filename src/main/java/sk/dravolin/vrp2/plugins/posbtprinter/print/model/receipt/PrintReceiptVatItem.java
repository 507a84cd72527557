/*
 * Prints one VAT summary row: the rate label, tax base, VAT amount and their sum, in the four
 * getVatCols columns shared with the header and total rows.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.VatSummaryDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

/**
 * For printing VAT item.
 */
public class PrintReceiptVatItem extends APrintReceiptItem {

    private VatSummaryDto vat;
    private Boolean isVatPayer;
    private Boolean isOldLayout;

    public PrintReceiptVatItem(VatSummaryDto vat, Boolean isVatPayer, Boolean isOldLayout) {
        this.vat = vat;
        this.isVatPayer = isVatPayer;
        this.isOldLayout = isOldLayout;
    }

    /**
     * Same rule as in the item printer: payer with old layout gives "OSL", payer otherwise "INÉ",
     * and a non-payer an empty string; it goes to formatVat together with the rate.
     */
    private String getZeroVatValue(Boolean isVatPayer, Boolean isOldLayout) {
        String zeroVatValue = "";
        if (isVatPayer && isOldLayout) {
            zeroVatValue = "OSL";
        } else if (isVatPayer) {
            zeroVatValue = "INÉ";
        }
        return zeroVatValue;
    }

    @Override
    public void print(PrintWriter writer) {
        List<PrintWriterColumn> columns = new ArrayList<>();
        String v = PrintLocaleManager.formatVat(vat.getVat().getVatRate(), getZeroVatValue(isVatPayer, isOldLayout));
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));

        v = PrintLocaleManager.formatCurrency(vat.getTaxBase());
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));

        v = PrintLocaleManager.formatCurrency(vat.getVatAmount());
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[2], PrintWriter.TextAlign.RIGHT));

        // The last column is computed here rather than read from the DTO; for example a base of
        // 10.00 and VAT of 2.00 gives 12.00, which is then formatted.
        v = PrintLocaleManager.formatCurrency(vat.getTaxBase().add(vat.getVatAmount()));
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[3], PrintWriter.TextAlign.RIGHT));

        writer.writeColumns(columns, false);
    }

}
