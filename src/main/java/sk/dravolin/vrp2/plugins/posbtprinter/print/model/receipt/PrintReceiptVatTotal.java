/*
 * Prints the total row of the VAT summary. The constructor sums tax base and VAT amount over all
 * given summary rows into its own VatSummaryDto. print then writes those sums and their total in
 * the same four getVatCols columns as the header and item rows.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.VatSummaryDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

/**
 * For printing VAT total row.
 */
public class PrintReceiptVatTotal extends APrintReceiptItem{

    private List<VatSummaryDto> vatSummary;
    /**
     * Holds the precomputed sums; only its tax base and VAT amount are ever set.
     */
    private VatSummaryDto vatSummaryTotal = new VatSummaryDto();

    public PrintReceiptVatTotal(List<VatSummaryDto> vatSummary) {
        this.vatSummary = vatSummary;
        // Calculate total values in a constructor.
        BigDecimal totalTaxBase = BigDecimal.ZERO;
        BigDecimal totalVatAmount = BigDecimal.ZERO;
        // Starting both fields at zero lets an empty list print zero totals and gives the loop a
        // non-null value to add to.
        this.vatSummaryTotal.setTaxBase(totalTaxBase);
        this.vatSummaryTotal.setVatAmount(totalVatAmount);

        // Sums are fixed at construction: rows with base 10.00 and VAT 2.00, and base 5.00 and VAT
        // 0.50, give 15.00 and 2.50, and print adds these to 17.50; later changes to the list are
        // not seen.
        for(VatSummaryDto vat : vatSummary) {
            // calculate total tax base
            this.vatSummaryTotal.setTaxBase(this.vatSummaryTotal.getTaxBase().add(vat.getTaxBase()));
            // total VAT amount
            this.vatSummaryTotal.setVatAmount(this.vatSummaryTotal.getVatAmount().add(vat.getVatAmount()));
        }

    }

    @Override
    public void print(PrintWriter writer) {
        List<PrintWriterColumn> columns = new ArrayList<>();
        String v = "SPOLU ";
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));

        v = PrintLocaleManager.formatCurrency(vatSummaryTotal.getTaxBase());
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));

        v = PrintLocaleManager.formatCurrency(vatSummaryTotal.getVatAmount());
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[2], PrintWriter.TextAlign.RIGHT));

        v = PrintLocaleManager.formatCurrency(vatSummaryTotal.getTaxBase().add(vatSummaryTotal.getVatAmount()));
        columns.add(new PrintWriterColumn(v, getVatCols(writer.lineLength())[3], PrintWriter.TextAlign.RIGHT));

        writer.writeColumns(columns, false);
    }
}
