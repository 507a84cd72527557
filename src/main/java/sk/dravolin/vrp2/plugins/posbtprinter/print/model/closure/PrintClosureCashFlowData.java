/*
 * Prints the cash-flow block of a closure as three label/amount rows followed by a separator. Each
 * row has two columns sized by getTotalCols for the writer's line length, with the label
 * left-aligned and the amount, formatted by PrintLocaleManager.formatCurrency, right-aligned. The
 * closure type decides both the label and the value of the third row.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.ClosureDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ClosureType;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

public class PrintClosureCashFlowData extends APrintClosureItem {

    private ClosureDto closure;
    private ClosureType closureType;

    public PrintClosureCashFlowData(ClosureDto closure, ClosureType closureType) {
        this.closure = closure;
        this.closureType = closureType;
    }

    @Override
    public void print(PrintWriter writer) {
        // Line length is read once and reused for every row. On a 48-character writer, each row is
        // a 21-wide label and a 27-wide amount.
        final int lineLength = writer.lineLength();
        {
            List<PrintWriterColumn> columns = new ArrayList<>(2);
            columns.add(
                    new PrintWriterColumn("Obrat:", getTotalCols(lineLength)[0], PrintWriter.TextAlign.LEFT));
            columns.add(
                    new PrintWriterColumn(
                            PrintLocaleManager.formatCurrency(closure.getObrat()), getTotalCols(lineLength)[1], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);
        }
        {
            // Uses the same widths as the first row, so the right edges of the amounts line up.
            List<PrintWriterColumn> columns = new ArrayList<>(2);
            columns.add(
                    new PrintWriterColumn("Záporný obrat:", getTotalCols(lineLength)[0], PrintWriter.TextAlign.LEFT));
            columns.add(
                    new PrintWriterColumn(
                            PrintLocaleManager.formatCurrency(closure.getZapObrat()), getTotalCols(lineLength)[1], PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);
        }
        {
            // Types are compared by enum name. CLOSURE_INTERVAL prints "Kumulovaný obrat:" with
            // getKumObrat, and every other type prints "Stav hotovosti:" with getCurrentBalance.
            // The test for the label and the test for the value must stay in step.
            List<PrintWriterColumn> columns = new ArrayList<>(2);
            columns.add(
                    new PrintWriterColumn(
                            TextUtils.equals(closureType.name(), ClosureType.CLOSURE_INTERVAL.name()) ? "Kumulovaný obrat:" : "Stav hotovosti:",
                            getTotalCols(lineLength)[0],
                            PrintWriter.TextAlign.LEFT));
            columns.add(
                    new PrintWriterColumn(
                            PrintLocaleManager.formatCurrency(
                                    TextUtils.equals(closureType.name(), ClosureType.CLOSURE_INTERVAL.name()) ? closure.getKumObrat() : closure.getCurrentBalance()),
                            getTotalCols(lineLength)[1],
                            PrintWriter.TextAlign.RIGHT));
            writer.writeColumns(columns, false);
        }
        // The separator closes the block before the next section starts.
        writer.writeHorizontalSeparator();
    }
}
