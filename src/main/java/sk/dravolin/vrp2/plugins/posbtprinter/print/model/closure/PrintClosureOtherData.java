/*
 * Prints per-document-type statistics of a closure. Each of eleven fixed categories gets a label
 * line, then a row with its count and summed amount. PrintClosure adds this section last, and it
 * ends without a separator.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.ClosureDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

public class PrintClosureOtherData extends APrintClosureItem {

    private ClosureDto closure;

    public PrintClosureOtherData(ClosureDto closure) {
        this.closure = closure;
    }

    /**
     * The label takes a full line of its own, so long names are not squeezed into the narrow count
     * column. The row below reuses the two-column widths. For example, with count 3 on a 42-wide
     * writer, "3 x" sits left in 21 characters and the sum is right-aligned in the other 21.
     */
    private void writeLine(PrintWriter writer, String type, long count, BigDecimal sum) {
        writer.writeTextLeft(type, false);
        List<PrintWriterColumn> columns = new ArrayList<>(2);
        columns.add(
                new PrintWriterColumn(count + " x", getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
        columns.add(
                new PrintWriterColumn(PrintLocaleManager.formatCurrency(sum), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
        writer.writeColumns(columns, false);
    }

    @Override
    public void print(PrintWriter writer) {
        // The call order is the print order. Each call pairs the count getter with the sum getter
        // of the same category.
        writeLine(writer, "Pokladničný doklad", closure.getReceiptsCount(), closure.getReceiptsSum());
        writeLine(writer, "Vklad", closure.getDepositCount(), closure.getDepositSum());
        writeLine(writer, "Výber", closure.getWithDrawCount(), closure.getWithDrawSum());
        writeLine(writer, "Neplatný doklad", closure.getInvalidReceiptCount(), closure.getInvalidReceiptSum());
        writeLine(writer, "Úhrada faktúry", closure.getInvoiceCount(), closure.getInvoiceSum());
        writeLine(writer, "Prijatá záloha", closure.getAdvancePaymentCount(), closure.getAdvancePaymentSum());
        writeLine(writer, "Vrátenie tovaru", closure.getReturnCount(), closure.getReturnSum());
        writeLine(writer, "Vrátené obaly", closure.getNegativeCount(), closure.getNegativeSum());
        writeLine(writer, "Oprava", closure.getCorrectionCount(), closure.getCorrectionSum());
        writeLine(writer, "Odpočítaná záloha", closure.getDeductedAdvanceCount(), closure.getDeductedAdvanceSum());
        writeLine(writer, "Výmena poukazu", closure.getVoucherExchangeCount(), closure.getVoucherExchangeSum());
    }
}
