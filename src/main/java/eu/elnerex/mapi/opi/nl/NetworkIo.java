package eu.elnerex.mapi.opi.nl;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * Blocking reads on a terminal socket.
 */
public final class NetworkIo {

	private NetworkIo () {
	}

	/**
	 * Reads exactly count bytes, waiting for as many socket reads as that takes. A stream that ends
	 * first, or fails, throws UncheckedIOException, which the message readers report as a connection
	 * error.
	 */
	public static byte[] fullRead (InputStream ins, int count) {
		byte[] buffer = new byte[count];
		int read = 0;
		try {
			while (read < count) {
				int n = ins.read(buffer, read, count - read);
				if (n < 0) {
					throw new EOFException("Stream ended after " + read + " of " + count + " bytes");
				}
				read += n;
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return buffer;
	}
}
