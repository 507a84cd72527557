/*
 * Adapts one 48-character-per-line printer, and it is the one device here whose cut() returns a
 * real cut sequence. Setup selects the code page for Cp1250 text. Images and QR codes go to
 * PrintDriver as decoded bitmaps, with QR codes centered by a separate alignment command.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDeviceXprinterXPV320L implements PrintDevice {

    @Override
    public String id() {
        return "xprinter_xpv320l";
    }

    @Override
    public String displayName() {
        return "Xprinter XP-V320L (80mm)";
    }

    @Override
    public String pairingName() {
        return "Printer001";
    }

    @Override
    public int lineLength() {
        return 48;
    }

    @Override
    public byte[] settings() {
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.CANCEL_CHINESE,
                DevicePosCodes.CODEPAGE_WIN1250);
    }

    @Override
    public byte[] cut() {
        // The three-line feed comes before the partial cut, so the last printed lines move past
        // the cut position before the paper is cut.
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.FEED_LINES_3,
                DevicePosCodes.CUT_PARTIAL);
    }

    @Override
    public byte[] stringToBytes(String input) {
        // Characters that Cp1250 cannot encode become the charset's replacement bytes.
        return input.getBytes(Charset.forName("Cp1250"));
    }

    @Override
    public void writeImage(Bitmap bitmap) {
        var byteData = BitmapDecoder.decodeBitmap(bitmap);
        PrintDriver.printByteData(byteData);
    }

    @Override
    public void writeQrCode(QrCodeEncoder qrCodeEncoder, PrintWriter printWriter) {
        // The alignment is executed on its own first, so it is in effect for the QR bitmap.
        PrintDriver.importData(DevicePosCodes.ALIGN_CENTER);
        PrintDriver.execute();
        printWriter.writeImage(qrCodeEncoder.encodeAsBitmap());
    }

}
