/*
 * Prints the single amount line of a deposit or withdrawal slip: a label and a currency value in
 * two columns.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ReceiptTypeNameDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

public class PrintReceiptDepositWithdrawItem extends APrintReceiptItem {

    private ReceiptDto receipt;

    public PrintReceiptDepositWithdrawItem(final ReceiptDto receipt) {

        this.receipt = receipt;
    }

    @Override
    public void print(final PrintWriter printer) {

        List<PrintWriterColumn> columns = new ArrayList<>();

        // Only WITHDRAW selects the withdrawal label; any other type, DEPOSIT included, prints the
        // deposit label.
        String text = ReceiptTypeNameDto.WITHDRAW.equals(receipt.getReceiptTypeName()) ? "SUMA VÝBERU: " : "SUMA VKLADU: ";

        // Widths come from getTotalCols, e.g. 24 and 24 on a 48-character line, with the label
        // left-aligned and the amount right-aligned. The row is written with true.
        columns.add(new PrintWriterColumn(text, getTotalCols(printer.lineLength())[0], PrintWriter.TextAlign.LEFT));
        columns.add(new PrintWriterColumn(PrintLocaleManager.formatCurrency(receipt.getPriceWithVat()),
                getTotalCols(printer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
        printer.writeColumns(columns, true);
    }
}
