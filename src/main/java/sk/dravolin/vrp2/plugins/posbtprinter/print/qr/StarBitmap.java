package sk.dravolin.vrp2.plugins.posbtprinter.print.qr;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * An image prepared for a Star printer: scaled down to the printable width, and optionally
 * dithered to black and white, then sent as ESC/POS raster data.
 */
public class StarBitmap {

    private final Bitmap bitmap;

    public StarBitmap(Bitmap picture, boolean supportDithering, int maxWidth) {
        Bitmap scaled = picture;
        if (picture.getWidth() > maxWidth) {
            int height = Math.max(1, picture.getHeight() * maxWidth / picture.getWidth());
            scaled = Bitmap.createScaledBitmap(picture, maxWidth, height, false);
        }
        this.bitmap = supportDithering ? dither(scaled) : scaled;
    }

    /**
     * The raster image command (GS v 0) for the prepared image. That command carries no compressed
     * form, so the data is the same with or without compressionEnable.
     */
    public byte[] getImageEscPosDataForPrinting(boolean compressionEnable) {
        return BitmapDecoder.decodeBitmap(bitmap);
    }

    /**
     * Floyd-Steinberg error diffusion to pure black and white.
     */
    private static Bitmap dither(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] gray = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = source.getPixel(x, y);
                gray[y * width + x] = Color.alpha(p) > 127
                        ? (Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000 : 255;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int old = gray[y * width + x];
                int value = old < 128 ? 0 : 255;
                int error = old - value;
                result.setPixel(x, y, value == 0 ? Color.BLACK : Color.WHITE);
                if (x + 1 < width) gray[y * width + x + 1] += error * 7 / 16;
                if (y + 1 < height) {
                    if (x > 0) gray[(y + 1) * width + x - 1] += error * 3 / 16;
                    gray[(y + 1) * width + x] += error * 5 / 16;
                    if (x + 1 < width) gray[(y + 1) * width + x + 1] += error / 16;
                }
            }
        }
        return result;
    }
}
