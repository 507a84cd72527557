/*
 * Adapts one 42-character-per-line printer to the print layer. It uses a code page command of its
 * own, where the other Cp1250 devices use the shared one, and it sets the small font during setup.
 * Text is encoded as Cp1250. Images and QR codes go to PrintDriver as decoded bitmaps.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.nio.charset.Charset;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.BitmapDecoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;

public class PrintDeviceRongtaRPP02N implements PrintDevice {

    /**
     * Only used in settings(), in place of DevicePosCodes.CODEPAGE_WIN1250, which the 32-character
     * devices send.
     */
    private static final byte[] CODEPAGE_WIN1250 = new byte[] {0x1B, 0x74, 0x1E};

    @Override
    public String id() {
        return "rongta_rpp02n";
    }

    @Override
    public String displayName() {
        return "Rongta RPP02N";
    }

    @Override
    public String pairingName() {
        return "RPP02N";
    }

    @Override
    public int lineLength() {
        return 42;
    }

    @Override
    public byte[] settings() {
        // The small-font command is in the setup sequence here, and the 42-character lineLength
        // goes with it; the code page is sent last, before any text.
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.CANCEL_CHINESE,
                DevicePosCodes.STAR_FONT_SMALL,
                CODEPAGE_WIN1250);
    }

    @Override
    public byte[] cut() {
        return null; // No cutter on this device
    }

    @Override
    public byte[] stringToBytes(String input) {
        // Characters with no Cp1250 mapping come out as the charset's replacement bytes.
        return input.getBytes(Charset.forName("Cp1250"));
    }

    @Override
    public void writeImage(Bitmap bitmap) {
        var byteData = BitmapDecoder.decodeBitmap(bitmap);
        PrintDriver.printByteData(byteData);
    }

    @Override
    public void writeQrCode(QrCodeEncoder qrCodeEncoder, PrintWriter printWriter) {
        // Centering is executed first, so the QR bitmap written next is centered.
        PrintDriver.importData(DevicePosCodes.ALIGN_CENTER);
        PrintDriver.execute();
        printWriter.writeImage(qrCodeEncoder.encodeAsBitmap());
    }

}
