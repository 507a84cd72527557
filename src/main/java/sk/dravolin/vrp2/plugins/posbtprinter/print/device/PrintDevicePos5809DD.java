/*
 * Adapts one 32-character-per-line printer to the print layer. It supplies listing and pairing
 * names, the setup bytes from settings() and Cp1250 encoding for text. Images are decoded with
 * BitmapDecoder and passed to PrintDriver, and QR codes reuse that bitmap path.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDevicePos5809DD implements PrintDevice {

    @Override
    public String id() {
        return "pos_5809dd";
    }

    @Override
    public String displayName() {
        return "POS-5809DD";
    }

    @Override
    public String pairingName() {
        return "BlueTooth Printer";
    }

    @Override
    public int lineLength() {
        return 32;
    }

    @Override
    public byte[] settings() {
        // The code page is selected before the trailing line feed, so text sent after setup is
        // read in the encoding that stringToBytes produces.
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.CANCEL_CHINESE,
                DevicePosCodes.CODEPAGE_WIN1250,
                DevicePosCodes.FEED_LINES_1);
    }

    @Override
    public byte[] cut() {
        return null; // No cutter on this device
    }

    @Override
    public byte[] stringToBytes(String input) {
        // String.getBytes with a Charset never throws on characters it cannot map; it puts in the
        // charset's default replacement bytes.
        return input.getBytes(Charset.forName("Cp1250"));
    }

    @Override
    public void writeImage(Bitmap bitmap) {
        var byteData = BitmapDecoder.decodeBitmap(bitmap);
        PrintDriver.printByteData(byteData);
    }

    @Override
    public void writeQrCode(QrCodeEncoder qrCodeEncoder, PrintWriter printWriter) {
        // The alignment is executed before printWriter.writeImage is called, so the QR bitmap
        // prints centered.
        PrintDriver.importData(DevicePosCodes.ALIGN_CENTER);
        PrintDriver.execute();
        printWriter.writeImage(qrCodeEncoder.encodeAsBitmap());
    }

}
