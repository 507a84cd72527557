/*
 * Prints a fixed-layout slip for a QR payment that was not confirmed. It starts with two centered
 * headings, then the transaction ID, the transaction time and the requested amount, then the
 * merchant name and tax ID, and ends with a footer carrying the receipt creation time. Calls go
 * straight to the PrintWriter in one fixed order, with horizontal separators and blank lines
 * dividing the sections.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.kverkom;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.kverkom.KverkomReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt.APrintReceiptItem;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public class PrintKverkomReceiptContent extends APrintReceiptItem {

    private final KverkomReceiptDto receipt;

    public PrintKverkomReceiptContent(final KverkomReceiptDto receipt) {

        this.receipt = receipt;
    }

    @Override
    public void print(final PrintWriter printer) {

        // The two headings are written as literals without PrintLocaleManager.sanitize, unlike the
        // left-aligned lines below.
        printer.writeTextCenter("QR platba", true);
        printer.writeTextCenter("Doklad o nepotvrdení zrealizovanej platby", true);
        printer.writeHorizontalSeparator();
        printer.writeTextLeft(PrintLocaleManager.sanitize("ID transakcie:"), false);
        printer.writeTextLeft(PrintLocaleManager.sanitize(receipt.getTransactionId()), true);
        printer.writeBlankLine();
        printer.writeTextLeft(PrintLocaleManager.sanitize("Dátum a čas vyhotovenia ID transakcie:"), false);
        printer.writeTextLeft(PrintLocaleManager.sanitize(receipt.getTransactionCreatedAt()), true);
        printer.writeBlankLine();
        printer.writeTextLeft(PrintLocaleManager.sanitize("Požadovaná suma:"), false);
        printer.writeTextLeft(PrintLocaleManager.sanitize(receipt.getAmountFormatted()), true);
        printer.writeHorizontalSeparator();
        printer.writeTextLeft(PrintLocaleManager.sanitize("Obchodník:"), true);
        printer.writeBlankLine();
        printer.writeTextLeft(PrintLocaleManager.sanitize(receipt.getSubjectName()), false);
        printer.writeBlankLine();
        // Label and tax ID are joined into one string before sanitizing, so they print on a single
        // line, unlike the label/value pairs above.
        printer.writeTextLeft(PrintLocaleManager.sanitize("DIČ:" + receipt.getSubjectDic()), false);
        printer.writeHorizontalSeparator();
        printer.writeTextLeft(PrintLocaleManager.sanitize("Toto potvrdenie bolo vygenerované aplikáciou VRP 2"), false);
        printer.writeTextLeft(PrintLocaleManager.sanitize("Dátum a čas:"), false);
        printer.writeTextLeft(PrintLocaleManager.sanitize(receipt.getReceiptCreatedAt()), false);
        printer.writeTextLeft(PrintLocaleManager.sanitize("Vzorový úrad"), false);
    }
}
