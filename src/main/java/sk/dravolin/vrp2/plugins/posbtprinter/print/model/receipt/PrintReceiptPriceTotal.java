/*
 * Prints the receipt's grand total: a separator, a row with the total price including VAT, and,
 * only when the rounding amount is non-zero, a second row with that rounding. Both rows use the
 * inherited getTotalCols for the writer's line length.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

/**
 * For printing receipt total sum.
 */
public class PrintReceiptPriceTotal extends APrintReceiptItem {

    private ReceiptDto receipt;

    public PrintReceiptPriceTotal(ReceiptDto receipt) {
        this.receipt = receipt;
    }

    @Override
    public void print(PrintWriter writer) {
        writer.writeHorizontalSeparator();
        List<PrintWriterColumn> columns = new ArrayList<>();

        // Price with VAT
        String v = "SPOLU NA ÚHRADU";
        columns.add(new PrintWriterColumn(v, getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
        v = PrintLocaleManager.formatCurrency(receipt.getPriceWithVat());
        columns.add(new PrintWriterColumn(v, getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
        // This row is written with the flag true, unlike the rounding row and every other row in
        // these printers.
        writer.writeColumns(columns, true);

        // compareTo treats 0 and 0.00 alike, so a rounding of 0.00 prints no line, while a value
        // such as -0.02 prints it.
        if (receipt.getRoundingAmount().compareTo(BigDecimal.ZERO) != 0) {
            // Rounding
            columns = new ArrayList<>();
            columns.add(new PrintWriterColumn("Zaokrúhlenie: " , getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
            columns.add(new PrintWriterColumn(PrintLocaleManager.formatCurrency(receipt.getRoundingAmount()), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);
        }
    }

}
