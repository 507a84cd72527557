package eu.elnerex.mapi.opi.nl.util;

import java.io.InputStream;

/**
 * Frames OPI messages on a socket: encodeMessage wraps a payload, decodeMessage reads one frame
 * from a stream (or unwraps one held in an array) and returns its payload.
 */
public interface Coder {

	byte[] decodeMessage (InputStream ins);

	byte[] decodeMessage (byte[] message);

	byte[] encodeMessage (byte[] data);
}
