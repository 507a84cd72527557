/*
 * Contract that each supported printer model implements: id and pairing name, line width in
 * characters, an init byte block, text encoding, image and QR output, and a cut command that may
 * be null.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public interface PrintDevice {

    String id();

    String displayName();

    String pairingName();

    int lineLength();

    byte[] settings();

    byte[] stringToBytes(String text);

    void writeImage(Bitmap image);

    void writeQrCode(QrCodeEncoder encoder, PrintWriter writer);

    byte[] cut();

}
