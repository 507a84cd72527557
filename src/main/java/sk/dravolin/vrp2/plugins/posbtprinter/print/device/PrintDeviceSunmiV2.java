/*
 * Adapts one 32-character-per-line device that takes UTF-8 text. settings() switches the printer
 * to UTF-8, and stringToBytes encodes in the same charset. This is the only device that prints QR
 * codes from a printer command built by the encoder and not from a bitmap; images still go through
 * BitmapDecoder.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public class PrintDeviceSunmiV2 implements PrintDevice {

    /**
     * This is the whole setup sequence; settings() returns this array itself, not a copy.
     */
    private static final byte[] CODEPAGE_UTF8 = new byte[]{0x1C, 0x43, (byte) 0xFF};
    @Override
    public String id() {
        return "sunmi_v2";
    }

    @Override
    public String displayName() {
        return "SUNMI V2";
    }

    @Override
    public String pairingName() {
        return "InnerPrinter";
    }

    @Override
    public int lineLength() {
        return 32;
    }

    @Override
    public byte[] settings() {
        return CODEPAGE_UTF8;
    }

    @Override
    public byte[] cut() {
        return null; // No cutter on this device
    }

    @Override
    public byte[] stringToBytes(String input) {
        // Accented letters take more than one byte here, for example "č" becomes two bytes, so the
        // byte count can be larger than the character count.
        return input.getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public void writeImage(Bitmap bitmap) {
        var byteData = BitmapDecoder.decodeBitmap(bitmap);
        PrintDriver.printByteData(byteData);
    }

    @Override
    public void writeQrCode(QrCodeEncoder qrCodeEncoder, PrintWriter printWriter) {
        PrintDriver.importData(DevicePosCodes.ALIGN_CENTER);
        PrintDriver.execute();
        // The QR command is sent only after the centering command has been executed, so the code
        // prints centered.
        PrintDriver.importData(qrCodeEncoder.encodeAsCommand());
        PrintDriver.execute();
        // Two blank lines follow the QR command, so the text after it does not start right against
        // the code.
        printWriter.writeBlankLine();
        printWriter.writeBlankLine();
    }

}
