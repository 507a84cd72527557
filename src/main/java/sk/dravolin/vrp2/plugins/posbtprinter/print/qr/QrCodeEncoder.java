/*
 * Turns a text string into QR output for a receipt printer, either as a black-and-white Bitmap
 * drawn with ZXing or as a raw printer command byte array that carries the text. The bitmap path
 * renders the encoded matrix pixel by pixel, and addPaddingLeftForBitmap can shift a finished
 * bitmap right on a white background. The content is set at construction and used by both paths.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public final class QrCodeEncoder {

    private String content;
    private BarcodeFormat format = BarcodeFormat.QR_CODE;

	private static final int DIMENSION = 220;

    public QrCodeEncoder(String content) {
        this.content = content;
    }

    /**
     * Returns a new bitmap widened by paddingLeft and filled white, with the source drawn at x =
     * paddingLeft; a 220-pixel-wide code with padding 40 becomes 260 wide, and the height stays
     * the same.
     */
    public Bitmap addPaddingLeftForBitmap(Bitmap bitmap, int paddingLeft) {
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth() + paddingLeft, bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, paddingLeft, 0, null);
        return newBitmap;
    }

	public Bitmap encodeAsBitmap() {
		return encodeAsBitmap(DIMENSION);
    }

	/**
	 * Builds the printer command that stores the content as QR code data.
	 *
	 * @return command bytes, followed by 33 zero bytes.
	 */
	public byte[] encodeAsCommand() {
		HashMap sequence = new HashMap();

		String[] order = { "model", "size", "error", "store", "content", "print" };

		final int size = 3;
		// The length is counted in chars plus 3, then split into a low and a high byte: 23 chars
		// give 26, sent as 26 and 0, and 300 chars give 303, sent as 47 and 1.
		final int total_bytes = content.length() + size;
		final int qr_version = 80;
		final int error_correction_level = 48;

		sequence.put("model", new byte[] { });

		sequence.put("size", new byte[] { });

		sequence.put("error", new byte[] { });

		sequence.put("store", new byte[] { 29, 40, 107, (byte) (total_bytes % 256), (byte) (total_bytes / 256), 49, (byte) qr_version, (byte) error_correction_level });

		byte[] qr_code_text_data = content.getBytes();

		sequence.put("content", qr_code_text_data);

		sequence.put("print", new byte[] { });

		// 8 bytes of store command, the content and 33 bytes left as zeros
		int totalLength = qr_code_text_data.length + 41;

		byte[] result = new byte[totalLength];

		int offset = 0;

		// Copies each entry named in the order array into result back to back; empty entries
		// advance the offset by nothing, and the bytes past the last copy stay zero.
		for (int index = 0; index < order.length; index++) {
			final String key = order[index];
			byte[] data = ((byte[]) sequence.get(key));

			final int len = data.length;
			System.arraycopy(data, 0, result, offset, len);
			offset += len;
		}

		return result;
	}

	public Bitmap encodeAsBitmap(int dimension) {
		int foregroundColor = Color.BLACK;
		int backgroundColor = Color.WHITE;

		HashMap hints = new HashMap();

		hints.put(EncodeHintType.CHARACTER_SET, StandardCharsets.UTF_8.name());
		// Asks for error correction level Q and a zero quiet zone, with the content encoded as
		// UTF-8; any encoding failure makes the method return null instead of throwing.
		hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.Q);
		hints.put(EncodeHintType.MARGIN, 0);

		Bitmap result = null;
		BitMatrix qrCodeMatrix;

		int[] pixels;

		try {
			qrCodeMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, dimension, dimension, hints);
		} catch (IllegalArgumentException illegalArgumentException) {
			// Unsupported format
			return null;
		} catch (WriterException encodeException) {
			// Encoding failed
			return null;
		}

		int width = qrCodeMatrix.getWidth();
		int height = qrCodeMatrix.getHeight();
		pixels = new int[width * height];

		// Pixels are filled row by row at index y * width + x, black for each set module; the
		// sizes come from the matrix, not from the requested dimension.
		for (int y = 0; y < height; y++) {
			int offset = y * width;
			for (int x = 0; x < width; x++) {
				pixels[offset + x] = qrCodeMatrix.get(x, y) ? foregroundColor : backgroundColor;
			}
		}

		result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(pixels, 0, width, 0, 0, width, height);

		return result;
	}

    public String getContent() {
        return content;
    }
	
}
