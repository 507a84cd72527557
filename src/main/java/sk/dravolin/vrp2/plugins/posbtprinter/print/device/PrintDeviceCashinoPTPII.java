/*
 * Profile for a 42-character printer whose code page command lives in a private constant rather
 * than the shared command table. Its settings reuse the shared small-font array, and text is
 * encoded as Cp1250. The QR code is rendered as a bitmap and handed to the supplied PrintWriter,
 * after a centering command has been executed through the driver. cut() returns null.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDeviceCashinoPTPII implements PrintDevice {

    /**
     * This array is private to this class; settings() places it after the font command.
     */
    private static final byte[] CODEPAGE_WIN1250 = new byte[] { 0x1B, 't', 0x1E };

    @Override
    public String id() {
        return PrintDeviceFactory.CASHINO_PTPII;
    }

    @Override
    public String displayName() {
        return "Cashino PTP-II";
    }

    @Override
    public String pairingName() {
        return "PTP-II";
    }

    @Override
    public int lineLength() {
        return PrintDeviceFactory.LINE_LENGTH_42;
    }

    @Override
    public byte[] settings() {
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.CANCEL_CHINESE,
                DevicePosCodes.STAR_FONT_SMALL,
                CODEPAGE_WIN1250);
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
        printWriter.writeImage(encoder.encodeAsBitmap());
    }

    @Override
    public byte[] cut() {
        // Nema rezacku
        return null;
    }

}
