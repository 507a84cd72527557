/*
 * Adapts one 42-character-per-line printer that uses its own image format and character table.
 * Text is not run through a Java charset. Each character is looked up in StarCharacters, and
 * settings() selects the PC852 code page to match. Images are converted through StarBitmap, not
 * BitmapDecoder. QR codes are padded on the left instead of being centered with an alignment
 * command.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.device;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.StarBitmap;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterUtils;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.StarCharacters;

public class PrintDeviceStarSM220 implements PrintDevice {

    @Override
    public String id() {
        return "star_sm220i";
    }

    @Override
    public String displayName() {
        return "Star SM220I";
    }

    @Override
    public String pairingName() {
        return "Star Micronics";
    }

    @Override
    public int lineLength() {
        return 42;
    }

    @Override
    public byte[] settings() {
        return PrintWriterUtils.concatByteArrays(
                DevicePosCodes.STAR_FONT_SMALL,
                DevicePosCodes.STAR_CODEPAGE_PC852);
    }

    @Override
    public byte[] stringToBytes(String input) {
        return convertStringToCharSetBytes(input);
    }

    @Override
    public void writeImage(Bitmap bitmap) {
        // The third argument is the bitmap width less 2, so a 384-wide bitmap is passed 382.
        var starBitmap = new StarBitmap(bitmap, false, bitmap.getWidth() - 2);
        var byteData = starBitmap.getImageEscPosDataForPrinting(false);
        PrintDriver.printByteData(byteData);
    }

    @Override
    public void writeQrCode(QrCodeEncoder qrCodeEncoder, PrintWriter printWriter) {
        var bitmap = qrCodeEncoder.encodeAsBitmap();
        // No alignment command is sent; the left padding of 85 positions the QR code, so changing
        // that value moves it on the paper.
        bitmap = qrCodeEncoder.addPaddingLeftForBitmap(bitmap, 85);
        printWriter.writeImage(bitmap);
    }

    @Override
    public byte[] cut() {
        return null; // No cutter on this printer
    }

    /**
     * Convert String with any (UTF8) Characters to Star printer characters set bytes.
     * Unknown characters are omitted.
     *
     * @param value String value with characters.
     * @return Star printer character set bytes from input String.
     */
    private byte[] convertStringToCharSetBytes(String value) {
        // Works one UTF-16 unit at a time, so a character outside the Basic Multilingual Plane
        // becomes two lookups, and a unit with no table entry is left out. An empty string gives
        // an empty array.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < value.length(); i++) {
            Character ch = value.charAt(i);
            if(StarCharacters.getcharacters().get(ch) != null){
                // ByteArrayOutputStream.write(int) keeps only the low eight bits of the mapped
                // value.
                b.write(StarCharacters.getcharacters().get(ch));
            }
        }
        return b.toByteArray();
    }

}
