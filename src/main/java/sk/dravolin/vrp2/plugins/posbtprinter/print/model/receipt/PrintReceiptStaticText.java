/*
 * Prints optional free text centered under a separator, one printed line per text line.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import android.text.TextUtils;

import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

/**
 * For printing static text to final receipt.
 */
public class PrintReceiptStaticText extends APrintReceiptItem {

    private String staticText;

    public PrintReceiptStaticText(String staticText) {
        this.staticText = staticText;
    }

    @Override
    public void print(PrintWriter writer) {
        // Null or empty text prints nothing, not even the separator.
        if (!TextUtils.isEmpty(staticText)) {
            writer.writeHorizontalSeparator();
            // Always use centered
            String[] lines = staticText.split("\r?\n|\r");
            for (String l: lines) {
                writer.writeTextCenter(l, false);
            }
        }
    }

}
