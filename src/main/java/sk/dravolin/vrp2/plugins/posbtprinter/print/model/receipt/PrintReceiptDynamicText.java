/*
 * Prints the receipt's dynamic text centered, below a horizontal separator that divides it from
 * the preceding items.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public class PrintReceiptDynamicText extends APrintReceiptItem {

    private String dynamicText;

    public PrintReceiptDynamicText(final String dynamicText) {

        this.dynamicText = dynamicText;
    }

    @Override
    public void print(final PrintWriter printer) {

        printer.writeHorizontalSeparator();
        printer.writeTextCenter(dynamicText, false);
    }
}
