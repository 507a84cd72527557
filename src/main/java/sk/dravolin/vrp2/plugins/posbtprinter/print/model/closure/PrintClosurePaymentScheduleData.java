/*
 * Prints the payment breakdown: a heading row, then one row per payment kind with its total, and a
 * closing separator.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.ClosureDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

public class PrintClosurePaymentScheduleData extends APrintClosureItem {

    private ClosureDto closure;

    public PrintClosurePaymentScheduleData(ClosureDto closure) {
        this.closure = closure;
    }

    /**
     * Each row uses the getTotalCols widths, with the label left and the formatCurrency output
     * right. On a 32-wide writer, those widths are 17 and 15 characters.
     */
    private void writeLine(PrintWriter writer, String text, BigDecimal amount) {
        List<PrintWriterColumn> columns = new ArrayList<>(2);
        columns.add(
                new PrintWriterColumn(text, getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
        columns.add(
                new PrintWriterColumn(PrintLocaleManager.formatCurrency(amount), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
        writer.writeColumns(columns, false);
    }

    @Override
    public void print(PrintWriter writer) {
        // The heading uses the same two widths as the amount rows, so "CELKOM" sits right-aligned
        // above the amounts.
        List<PrintWriterColumn> columns = new ArrayList<>(2);
        columns.add(
                new PrintWriterColumn("ROZPIS PLATIDIEL", getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
        columns.add(
                new PrintWriterColumn("CELKOM", getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
        writer.writeColumns(columns, false);
        // Six payment kinds are printed in fixed order: cash, cards, meal vouchers, vouchers,
        // other and foreign currency.
        writeLine(writer, "Hotovosť:", closure.getAmountCashSum());
        writeLine(writer, "Platobné karty:", closure.getAmountCardSum());
        writeLine(writer, "Stravné poukážky:", closure.getAmountGastroSum());
        writeLine(writer, "Poukážky:", closure.getAmountVoucherSum());
        writeLine(writer, "Iné:", closure.getAmountOtherSum());
        writeLine(writer, "Valuty:", closure.getAmountValutSum());
        writer.writeHorizontalSeparator();
    }
}
