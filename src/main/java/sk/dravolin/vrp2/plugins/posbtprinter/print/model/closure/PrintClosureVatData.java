/*
 * Prints the VAT table of a closure: a four-column heading, one row per sub-report with rate, net,
 * tax and gross amounts, a "SPOLU" row with the column sums, and a separator. Columns come from
 * getVatCols, so on a 48-wide writer the rate takes 6 characters and each amount 14. Totals are
 * accumulated while the rows print, so the sum row matches the rows above.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.ClosureDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.SubReportBeanListDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

public class PrintClosureVatData extends APrintClosureItem {

    private ClosureDto closure;

    public PrintClosureVatData(ClosureDto closure) {
        this.closure = closure;
    }

    @Override
    public void print(PrintWriter writer) {
        final int lineLength = writer.lineLength();
        {
            List<PrintWriterColumn> headerColumns = new ArrayList<>(4);
            headerColumns.add(
                    new PrintWriterColumn("SADZBA", getVatCols(lineLength)[0], PrintWriter.TextAlign.LEFT));
            headerColumns.add(
                    new PrintWriterColumn("BEZ DPH", getVatCols(lineLength)[1], PrintWriter.TextAlign.RIGHT));
            headerColumns.add(
                    new PrintWriterColumn("DPH", getVatCols(lineLength)[2], PrintWriter.TextAlign.RIGHT));
            headerColumns.add(
                    new PrintWriterColumn("CELKOM", getVatCols(lineLength)[3], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(headerColumns, false);
        }

        // All three totals start from one BigDecimal.ZERO instance. Sharing it is harmless because
        // add returns a new value and never changes it.
        BigDecimal bezTotalDph = BigDecimal.ZERO;
        BigDecimal dphTotalDph = bezTotalDph;
        BigDecimal celkomTotalDph = dphTotalDph;

        // one row per VAT rate, summing the totals
        for (SubReportBeanListDto subReport : closure.getSubReportBeanList()) {

            // The rate is converted through its string form into a fraction with two decimals,
            // rounded half-up: 20 becomes 0.20 and 10 becomes 0.10. Any rate whose intValue is 0,
            // including a fraction such as 0.5, yields ZERO instead. The result goes to formatVat
            // with "INÉ" as its second argument.
            BigDecimal vat = subReport.getSadzba().intValue() == 0 ? BigDecimal.ZERO : new BigDecimal(subReport.getSadzba().toString()).divide(new BigDecimal(100), 2, RoundingMode.HALF_UP);
            List<PrintWriterColumn> columns = new ArrayList<>(4);
            columns.add(
                    new PrintWriterColumn(PrintLocaleManager.formatVat(vat, "INÉ"), getVatCols(lineLength)[0], PrintWriter.TextAlign.LEFT));
            columns.add(
                    new PrintWriterColumn(PrintLocaleManager.formatCurrency(subReport.getBezDph()), getVatCols(lineLength)[1], PrintWriter.TextAlign.RIGHT));
            columns.add(
                    new PrintWriterColumn(PrintLocaleManager.formatCurrency(subReport.getDph()), getVatCols(lineLength)[2], PrintWriter.TextAlign.RIGHT));
            columns.add(
                    new PrintWriterColumn(PrintLocaleManager.formatCurrency(subReport.getCelkom()), getVatCols(lineLength)[3], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);

            // Totals are summed from the unformatted BigDecimal values, so formatting for print
            // never affects the sums.
            bezTotalDph = bezTotalDph.add(subReport.getBezDph());
            dphTotalDph = dphTotalDph.add(subReport.getDph());
            celkomTotalDph = celkomTotalDph.add(subReport.getCelkom());
        }
        // The sum row reuses the four widths, so its amounts align under the rate rows.
        List<PrintWriterColumn> summColumns = new ArrayList<>(4);
        summColumns.add(
                new PrintWriterColumn("SPOLU ", getVatCols(lineLength)[0], PrintWriter.TextAlign.LEFT));
        summColumns.add(
                new PrintWriterColumn(PrintLocaleManager.formatCurrency(bezTotalDph), getVatCols(lineLength)[1], PrintWriter.TextAlign.RIGHT));
        summColumns.add(
                new PrintWriterColumn(PrintLocaleManager.formatCurrency(dphTotalDph), getVatCols(lineLength)[2], PrintWriter.TextAlign.RIGHT));
        summColumns.add(
                new PrintWriterColumn(PrintLocaleManager.formatCurrency(celkomTotalDph), getVatCols(lineLength)[3], PrintWriter.TextAlign.RIGHT));
        writer.writeColumns(summColumns, false);

        writer.writeHorizontalSeparator();
    }
}
