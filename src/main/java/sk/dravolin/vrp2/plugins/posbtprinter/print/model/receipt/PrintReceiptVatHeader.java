/*
 * Prints the heading of the VAT summary: a separator, a centered title, and one row of column
 * headings.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

/**
 * For printing VAT header.
 */
public class PrintReceiptVatHeader extends APrintReceiptItem {

    @Override
    public void print(PrintWriter writer) {
        writer.writeHorizontalSeparator();

        writer.writeTextCenter("DPH REKAPITULÁCIA", false);

        // VAT columns header
        List<PrintWriterColumn> columns = new ArrayList<>();
        // The four headings use the same getVatCols indices and alignments as the rows from
        // PrintReceiptVatItem and PrintReceiptVatTotal, so each heading sits over its values for
        // the same line length.
        columns.add(new PrintWriterColumn("SADZBA", getVatCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
        columns.add(new PrintWriterColumn("BEZ DPH", getVatCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
        columns.add(new PrintWriterColumn("DPH", getVatCols(writer.lineLength())[2], PrintWriter.TextAlign.RIGHT));
        columns.add(new PrintWriterColumn("CELKOM", getVatCols(writer.lineLength())[3], PrintWriter.TextAlign.RIGHT));
        writer.writeColumns(columns, false);
    }

}
