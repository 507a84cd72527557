package sk.dravolin.vrp2.plugins.posbtprinter.print.qr;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;

/**
 * Turns a bitmap into the ESC/POS raster image command (GS v 0): one bit a pixel, eight pixels a
 * byte, rows top to bottom. Dark opaque pixels print black; the row is padded to whole bytes.
 */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    public static byte[] decodeBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = (width + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream(8 + bytesPerRow * height);
        out.write(new byte[] { 0x1D, 0x76, 0x30, 0x00,
                (byte) (bytesPerRow % 256), (byte) (bytesPerRow / 256),
                (byte) (height % 256), (byte) (height / 256) }, 0, 8);
        for (int y = 0; y < height; y++) {
            for (int col = 0; col < bytesPerRow; col++) {
                int b = 0;
                for (int bit = 0; bit < 8; bit++) {
                    int x = col * 8 + bit;
                    if (x < width && isDark(bitmap.getPixel(x, y))) {
                        b |= 0x80 >> bit;
                    }
                }
                out.write(b);
            }
        }
        return out.toByteArray();
    }

    static boolean isDark(int pixel) {
        int luminance = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
        return Color.alpha(pixel) > 127 && luminance < 128;
    }
}
