/*
 * Profile for a 32-character printer that uses the same init block as the other 32-character
 * models shown: three shared arrays ending in a feed command. Text becomes Cp1250 bytes, and
 * images are decoded and printed directly. For QR codes, it centers through the driver, then
 * renders the code as a bitmap and passes it to the given PrintWriter. cut() reports nothing.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDeviceGoojprtPT210 implements PrintDevice {

    @Override
    public String id() {
        return PrintDeviceFactory.GOOJPRT_PT210;
    }

    @Override
    public String displayName() {
        return "Goojprt PT-210";
    }

    @Override
    public String pairingName() {
        return "MTP-II_0C0B";
    }

    @Override
    public int lineLength() {
        return PrintDeviceFactory.LINE_LENGTH_32;
    }

    @Override
    public byte[] settings() {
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

        // The bitmap goes through printWriter.writeImage rather than this class's own writeImage.
        printWriter.writeImage(encoder.encodeAsBitmap());
    }

    @Override
    public byte[] cut() {
        // Nema rezacku
        return null;
    }

}
