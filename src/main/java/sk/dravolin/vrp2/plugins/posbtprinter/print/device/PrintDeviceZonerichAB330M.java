/*
 * Adapts one 48-character-per-line printer with its own code-page command. Before Cp1250 encoding,
 * stringToBytes swaps one character. Images go to PrintDriver as decoded bitmaps. QR codes are
 * placed by left padding, and writing one blocks the calling thread for a fixed pause afterward.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public class PrintDeviceZonerichAB330M implements PrintDevice {

    @Override
    public String id() {
        return "zonerich_ab330m";
    }

    @Override
    public String displayName() {
        return "Zonerich AB-330M";
    }

    @Override
    public String pairingName() {
        return "AB-330M";
    }

    @Override
    public int lineLength() {
        return 48;
    }

    @Override
    public byte[] settings() {
        // This is the whole setup sequence: there is no font or feed command, only this
        // device-specific code page.
        return DevicePosCodes.ZONERICH_CODEPAGE_WIN1250;
    }

    @Override
    public byte[] cut() {
        return null; // No cutter on this device
    }

    @Override
    public byte[] stringToBytes(String input) {
        // replaceAll treats "ý" as a regex, but it is a literal here, and only the lowercase form
        // is swapped. For example, "Kýbel" is encoded as "Kübel", while "Ý" goes through
        // unchanged.
        return input
                .replaceAll("ý", "ü") // the printer's code page prints ü in place of ý
                .getBytes(Charset.forName("Cp1250"));
    }

    @Override
    public void writeImage(Bitmap bitmap) {
        var byteData = BitmapDecoder.decodeBitmap(bitmap);
        PrintDriver.printByteData(byteData);
    }

    @Override
    public void writeQrCode(QrCodeEncoder qrCodeEncoder, PrintWriter printWriter) {
        var bitmap = qrCodeEncoder.encodeAsBitmap();
        // No alignment command is sent, so this padding of 180 alone sets the QR code's horizontal
        // position.
        bitmap = qrCodeEncoder.addPaddingLeftForBitmap(bitmap, 180);

        printWriter.writeImage(bitmap);

        try {
            // Blocks the caller for 1500 ms after the image is handed over. If the thread is
            // interrupted, the trace is printed, the interrupt status stays cleared and the method
            // returns normally.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
