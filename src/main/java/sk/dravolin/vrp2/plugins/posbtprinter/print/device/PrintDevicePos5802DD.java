/*
 * Profile for a 32-character printer with the shared three-array init block and Cp1250 text
 * encoding. Images are decoded and printed directly through PrintDriver. Its QR output differs
 * from the other models: no alignment command is sent, and the bitmap gets padding before it is
 * handed to the PrintWriter. It offers no cut command.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDevicePos5802DD implements PrintDevice {

    @Override
    public String id() {
        return PrintDeviceFactory.POS_5802DD;
    }

    @Override
    public String displayName() {
        return "POS-5802DD";
    }

    @Override
    public String pairingName() {
        return "KML-58";
    }

    @Override
    public int lineLength() {
        return PrintDeviceFactory.LINE_LENGTH_32;
    }
    /**
     * Same three arrays in the same order as the other 32-character models, with the feed command
     * last.
     */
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

    /**
     * Padding takes the place of the centering command that the other models send through
     * PrintDriver before their QR output.
     */
    @Override
    public void writeQrCode(QrCodeEncoder encoder, PrintWriter printWriter) {
        // QR kod sa tlaci ako obrazok odsadeny o 80 px zlava
        printWriter.writeImage(encoder.addPaddingLeftForBitmap(encoder.encodeAsBitmap(), 80));
    }

    @Override
    public byte[] cut() {
        // Nema rezacku
        return null;
    }

}
