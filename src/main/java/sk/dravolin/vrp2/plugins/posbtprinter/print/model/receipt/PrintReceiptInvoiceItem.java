/*
 * Prints the body of an invoice receipt. It writes the invoice number, then a two-column
 * amount-due row and, when non-zero, a rounding row, both using the total-row widths from
 * APrintReceiptItem.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

public class PrintReceiptInvoiceItem extends APrintReceiptItem {

    private ReceiptDto receipt;

    public PrintReceiptInvoiceItem(final ReceiptDto receipt) {

        this.receipt = receipt;
    }

    @Override
    public void print(final PrintWriter printer) {

        // A null invoice number prints the label alone.
        printer.writeTextLeft("Číslo faktúry: "
                + (receipt.getInvoiceNumber() != null ? receipt.getInvoiceNumber() : ""), false);

        printer.writeHorizontalSeparator();

        ArrayList<PrintWriterColumn> columns = new ArrayList<>();
        columns.add(new PrintWriterColumn("SPOLU NA ÚHRADU",
                this.getTotalCols(printer.lineLength())[0], PrintWriter.TextAlign.LEFT));
        columns.add(new PrintWriterColumn(PrintLocaleManager.formatCurrency(receipt.getPriceWithVat()),
                this.getTotalCols(printer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
        printer.writeColumns(columns, true);

        // compareTo is used rather than equals so that a zero of any scale, such as 0.00, counts
        // as zero and suppresses the rounding row. BigDecimal.equals would treat 0.00 and 0 as
        // different.
        if (receipt.getRoundingAmount().compareTo(BigDecimal.ZERO) != 0) {
            List<PrintWriterColumn> rounding = new ArrayList<>();
            rounding.add(new PrintWriterColumn("Zaokrúhlenie: ",
                    this.getTotalCols(printer.lineLength())[0], PrintWriter.TextAlign.LEFT));
            rounding.add(new PrintWriterColumn(PrintLocaleManager.formatCurrency(receipt.getRoundingAmount()),
                    this.getTotalCols(printer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
            // The rounding row is written with false, while the total row above uses true.
            printer.writeColumns(rounding, false);
        }
    }
}
