/*
 * Frames messages in an eight-byte header and a two-byte footer. The header holds the marker bytes
 * FF FA, a two-byte channel (low byte 2 for device messages, 1 otherwise) and a four-byte
 * big-endian payload length. The footer is a CRC16 over header and payload, computed by
 * CrcCalculator. Decoding from a stream skips marker and channel, reads the length, reads the
 * payload in chunks and consumes the footer without checking it. Decoding from a byte array just
 * cuts off header and footer.
 */
package eu.elnerex.mapi.opi.nl.util;

import eu.elnerex.mapi.opi.nl.NetworkIo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class OpiNlCoder
	implements Coder
{
// ======================================================================================================= ////// Constants

	private static final byte DEVICE_CHANNEL = 2;
	private static final byte SERVICE_CHANNEL = 1;
	private static final byte MARKER_BYTE_ONE = (byte) 0xFF;
	private static final byte MARKER_BYTE_TWO = (byte) 0xFA;
	private static final int MARKER_OFFSET = 0;
	private static final int CHANNEL_OFFSET = 2;
	private static final int LENGTH_OFFSET = 4;
	/**
	 * The payload starts right after the header, so MESSAGE_OFFSET and HEADER_LENGTH are both 8.
	 */
	private static final int MESSAGE_OFFSET = 8;
	private static final int HEADER_LENGTH = 8;
	private static final int FOOTER_LENGTH = 2;
	private static final int HEADER_AND_FOOTER_LENGTH = HEADER_LENGTH + FOOTER_LENGTH;
	private static final int READ_CHUNK_SIZE = 8192;

// ======================================================================================================= ////// Public

	@Override
	public byte[] decodeMessage (InputStream ins)
	{
		// skipping marker and channel bytes
		NetworkIo.fullRead(ins, LENGTH_OFFSET);
		// LENGTH_OFFSET serves as the byte count here because the length field is 4 bytes wide,
		// the same as its offset.
		var fourBytes = NetworkIo.fullRead(ins, LENGTH_OFFSET);
		var dataBufferLength = ByteBuffer.wrap(fourBytes).getInt();
		// With a zero or negative length no payload is read, but the two footer bytes are still
		// consumed, so the stream stays aligned on the next frame.
		byte[] buffer = dataBufferLength > 0 ? readInChunks(ins, dataBufferLength) : new byte[0];
		// skipping CRC (2 bytes not used)
		NetworkIo.fullRead(ins, FOOTER_LENGTH);
		return buffer;
	}

	@Override
	public byte[] decodeMessage (byte[] message)
	{
		// The array must hold exactly one whole frame. The length field is ignored and everything
		// between header and footer is returned, so a 25-byte frame gives 15 payload bytes. An
		// array shorter than 10 bytes gives a negative size and throws NegativeArraySizeException.
		byte[] extracted = new byte[message.length - HEADER_AND_FOOTER_LENGTH];
		System.arraycopy(message, MESSAGE_OFFSET, extracted, 0, extracted.length);
		return extracted;
	}

	@Override
	public byte[] encodeMessage (final byte[] message)
	{
		final byte[] messageLength = ByteBuffer.allocate(LENGTH_OFFSET).putInt(message.length).array();
		// A 5-byte message yields an 8 + 5 + 2 = 15-byte frame.
		final byte[] result = new byte[MESSAGE_OFFSET + message.length + FOOTER_LENGTH];
		// add marker SYNC bytes
		result[MARKER_OFFSET] = MARKER_BYTE_ONE;
		result[MARKER_OFFSET + 1] = MARKER_BYTE_TWO;
		// add channel (two bytes, high byte zero)
		result[CHANNEL_OFFSET] = 0;
		result[CHANNEL_OFFSET + 1] = determineChannel(message);
		// add the length
		System.arraycopy(messageLength, 0, result, LENGTH_OFFSET, messageLength.length);
		// add the message itself
		System.arraycopy(message, 0, result, MESSAGE_OFFSET, message.length);
		// add CRC
		byte[] crc = calculateCrc(result, 0, result.length - FOOTER_LENGTH);
		// The CRC covers every byte before the footer and is written high byte first, right after
		// the payload.
		System.arraycopy(crc, 0, result, message.length + MESSAGE_OFFSET, FOOTER_LENGTH);
		return result;
	}

// ======================================================================================================= ////// Private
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

	private byte[] calculateCrc (byte[] buffer, int offs, int length)
	{
		return CrcCalculator.calculateCrc16CcittM(buffer, offs, length);
	}

	private byte determineChannel (byte[] data)
	{
		// The bytes are decoded with the platform default charset. The device channel is chosen
		// only if a DeviceResponse or DeviceRequest start tag appears anywhere in the text.
		var plainText = new String(data);
		if (plainText.contains("<DeviceResponse") || plainText.contains("<DeviceRequest"))
		{
			return DEVICE_CHANNEL;
		}
		return SERVICE_CHANNEL;
	}
}
