/*
 * Adapts one 32-character-per-line printer. Setup sends the code page for the Cp1250 text that
 * stringToBytes produces. cut() gives a single line feed instead of null, and images and QR codes
 * go to PrintDriver as decoded bitmaps.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDeviceXprinterXPT58K implements PrintDevice {

    @Override
    public String id() {
        return "xprinter_xpt58k";
    }

    @Override
    public String displayName() {
        return "Xprinter XP-T58K (58mm)";
    }

    @Override
    public String pairingName() {
        return "Printer001";
    }

    @Override
    public int lineLength() {
        return 32;
    }

    @Override
    public byte[] settings() {
        // Unlike the other 32-character devices, setup ends with no line feed; the only feed comes
        // from cut().
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.CANCEL_CHINESE,
                DevicePosCodes.CODEPAGE_WIN1250);
    }

    @Override
    public byte[] cut() {
        // Callers get a non-null byte array here, so whatever they send after the receipt moves
        // the paper by one line.
        return DevicePosCodes.FEED_LINES_1; // No cutter on this device
    }

    @Override
    public byte[] stringToBytes(String input) {
        // Unmappable characters are replaced with the charset's default replacement bytes.
        return input.getBytes(Charset.forName("Cp1250"));
    }

    @Override
    public void writeImage(Bitmap bitmap) {
        var byteData = BitmapDecoder.decodeBitmap(bitmap);
        PrintDriver.printByteData(byteData);
    }

    @Override
    public void writeQrCode(QrCodeEncoder qrCodeEncoder, PrintWriter printWriter) {
        // The centering command is executed before the bitmap is written, so the QR image is
        // centered.
        PrintDriver.importData(DevicePosCodes.ALIGN_CENTER);
        PrintDriver.execute();
        printWriter.writeImage(qrCodeEncoder.encodeAsBitmap());
    }

}
