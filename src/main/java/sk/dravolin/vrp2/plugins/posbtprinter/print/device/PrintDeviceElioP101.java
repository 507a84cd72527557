/*
 * Profile for a printer with 32-character lines. Its init block sends three shared command arrays,
 * ending with a feed command, and text goes out as Cp1250. Images are decoded and printed directly
 * through PrintDriver. The QR code is sent as a device command after a centering command, and no
 * cut command is offered.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDeviceElioP101 implements PrintDevice {

    @Override
    public String id() {
        return PrintDeviceFactory.ELIO_P101;
    }

    @Override
    public String displayName() {
        return "Elio P101";
    }

    @Override
    public String pairingName() {
        return "Printer001";
    }

    @Override
    public int lineLength() {
        return PrintDeviceFactory.LINE_LENGTH_32;
    }

    @Override
    public byte[] settings() {
        // FEED_LINES_1 is concatenated last, after the code page sequence.
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.CANCEL_CHINESE,
                DevicePosCodes.CODEPAGE_WIN1250,
                DevicePosCodes.FEED_LINES_1);
    }

    @Override
    public byte[] stringToBytes(String text) {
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
