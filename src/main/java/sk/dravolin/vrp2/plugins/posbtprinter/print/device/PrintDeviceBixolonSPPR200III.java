/*
 * Profile for a printer with 42-character lines, Cp1250 text and an init block of three shared
 * command arrays. It sends images and QR codes directly through the static PrintDriver, encoding
 * the QR as a device command, and returns null from cut(). Apart from its id and names, it behaves
 * exactly like PrintDeviceBixolonSPPR200II.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDeviceBixolonSPPR200III implements PrintDevice {

    @Override
    public String id() {
        return PrintDeviceFactory.BIXOLON_SPPR200III;
    }

    @Override
    public String displayName() {
        return "SPP-R200/II/III";
    }

    @Override
    public String pairingName() {
        return "SPP-R200II";
    }

    @Override
    public int lineLength() {
        return PrintDeviceFactory.LINE_LENGTH_42;
    }

    @Override
    public byte[] settings() {
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.CANCEL_CHINESE,
                DevicePosCodes.BIXOLON_FONT_SMALL,
                DevicePosCodes.BIXOLON_CODEPAGE_WIN1250);
    }

    @Override
    public byte[] stringToBytes(String text) {
        // Unmappable characters are replaced with the charset's replacement byte rather than
        // raising an exception.
        byte[] rawBytes;
        rawBytes = text.getBytes(Charset.forName("Cp1250"));
        return rawBytes;
    }

    @Override
    public void writeImage(Bitmap image) {
        PrintDriver.printByteData(BitmapDecoder.decodeBitmap(image));
    }

    @Override
    public void writeQrCode(QrCodeEncoder encoder, PrintWriter printWriter) {
        // Centering is imported and executed as its own step before the encoder's command bytes
        // are sent.
        PrintDriver.importData(DevicePosCodes.ALIGN_CENTER);
        PrintDriver.execute();

        PrintDriver.importData(encoder.encodeAsCommand());
        PrintDriver.execute();
    }

    @Override
    public byte[] cut() {
        // Nema rezacku
        return null;
    }

}
