/*
 * Prints a separator, a blank line, a QR code built from the receipt ID, and a centered caption
 * under it.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.receipt.ReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PosPrintException;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

/**
 * For printing QR code to final receipt.
 */
public class PrintReceiptQrCode extends APrintReceiptItem {

    private ReceiptDto receipt;

    public PrintReceiptQrCode(ReceiptDto receipt) {
        this.receipt = receipt;
    }

    @Override
    public void print(PrintWriter writer) {
        writer.writeHorizontalSeparator();
        writer.writeBlankLine();
        // A PosPrintException from writeQrCode is only logged as a stack trace, so the caption
        // still prints and print returns normally.
        try {
            writer.writeQrCode(new QrCodeEncoder(receipt.getReceiptId()));
        } catch (PosPrintException e) {
            e.printStackTrace();
        }
        writer.writeTextCenter("OVERTE DOKLAD POMOCOU QR KÓDU", false);
    }

}
