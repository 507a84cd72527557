/*
 * Frames messages with a four-byte big-endian length prefix and strips it again on receipt.
 * Encoding writes the prefix and then the payload into an in-memory buffer. Decoding from a stream
 * reads exactly four bytes and interprets them as a signed int. It then reads that many payload
 * bytes in chunks. The byte-array variant wraps the array in a stream and decodes it the same way.
 */
package eu.elnerex.mapi.opi.nl.util;

import eu.elnerex.mapi.opi.nl.NetworkIo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class OpiLengthCoder
	implements Coder
{
// ======================================================================================================= ////// Public

	@Override
	public byte[] decodeMessage (InputStream ins)
	{
		var result = new byte[0];
		var fourBytes = NetworkIo.fullRead(ins, 4);
		var dataBufferLength = ByteBuffer.wrap(fourBytes).getInt();
		// A zero or negative length yields an empty payload, and nothing more is read from the
		// stream.
		if (dataBufferLength > 0)
		{
			result = readInChunks(ins, dataBufferLength);
		}
		return result;

	}

	@Override
	public byte[] decodeMessage (byte[] message)
	{
		return decodeMessage(new ByteArrayInputStream(message));
	}

	@Override
	public byte[] encodeMessage (byte[] data)
	{
		var bos = new ByteArrayOutputStream();
		try
		{
			doEncodeMessage(data, bos);
		}
		catch (IOException e)
		{
			// ByteArrayOutputStream.write(byte[]) declares IOException even though it writes to
			// memory, so it is wrapped here to keep encodeMessage free of a throws clause.
			throw new RuntimeException(e);
		}
		return bos.toByteArray();
	}

// ======================================================================================================= ////// Private

	private static final int READ_CHUNK_SIZE = 8192;

	/**
	 * Reading in capped chunks avoids allocating one array for the whole declared length up front.
	 * For example, a length of 20000 is read as 8192, then 8192, then 3616 bytes.
	 */
	private static byte[] readInChunks (InputStream ins, int length)
	{
		var out = new ByteArrayOutputStream(Math.min(length, READ_CHUNK_SIZE));
		int remaining = length;
		while (remaining > 0)
		{
			int count = Math.min(remaining, READ_CHUNK_SIZE);
			byte[] chunk = NetworkIo.fullRead(ins, count);
			out.write(chunk, 0, chunk.length);
			remaining -= count;
		}
		return out.toByteArray();
	}

	private void doEncodeMessage (final byte[] message, ByteArrayOutputStream out)
		throws IOException
	{
		int messageLength = message.length;
		// ByteBuffer is big-endian by default, so a 300-byte message gets the prefix 00 00 01 2C.
		out.write(ByteBuffer.allocate(4).putInt(messageLength).array());
		out.write(message);
	}
}
