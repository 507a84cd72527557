package sk.dravolin.vrp2.plugins.posbtprinter.print.writer;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class PrintWriterUtils
{
	private static final String	STRING_HEX		= "0123456789ABCDEF";
	private static final String	ARRAY_BINARY[]	= {
			"0000", "0001", "0010", "0011", "0100", "0101", "0110", "0111",
			"1000", "1001", "1010", "1011", "1100", "1101", "1110", "1111"
	};

	private PrintWriterUtils()
	{

	}

	public static byte[] concatByteArrays(byte[] first, byte[] second)
	{
		// The buffer is allocated at the exact combined size, so array() holds only the two
		// inputs, in order.
		ByteBuffer result = ByteBuffer.allocate(first.length + second.length);
		result.put(first);
		result.put(second);
		return result.array();
	}

	public static byte[] concatByteArrays(byte[] first, byte[] second, byte[] third)
	{
		return concatByteArrays(first, concatByteArrays(second, third));
	}

	/**
	 * Lookup is case-sensitive, which is why callers upper-case hex strings first.
	 */
	private static byte convertCharToByte(char c)
	{
		return (byte) STRING_HEX.indexOf(c);
	}

	/**
	 * Each pair of hex digits becomes one byte, for example "1f" becomes 0x1F. With an odd length
	 * the last digit is ignored, so "ABC" gives one byte, 0xAB.
	 */
	private static byte[] convertHexToBytes(String hexString)
	{
		if (TextUtils.isEmpty(hexString))
		{
			return null;
		}
		hexString = hexString.toUpperCase();
		int length = hexString.length() / 2;
		char[] hexChars = hexString.toCharArray();
		byte[] d = new byte[length];
		for (int i = 0; i < length; i++)
		{
			int pos = i * 2;
			d[i] = (byte) ((convertCharToByte(hexChars[pos]) << 4) | (0x000000ff & convertCharToByte(hexChars[pos + 1])));
		}
		return d;
	}

	/**
	 * Cuts text into chunks of lineLength characters, and the last chunk may be shorter. Example:
	 * "abcdefg" with length 3 gives "abc", "def", "g". Empty text gives an empty list.
	 */
	static List<String> convertToLinesByChar(String text, int lineLength)
	{
		List<String> list = new ArrayList<String>();
		for (int index = 0; index < text.length(); index += lineLength)
		{
			list.add(text.substring(index, index + lineLength < text.length() ? index + lineLength : text.length()));
		}
		return list;
	}

	/**
	 * Greedy word wrap. Each word counts as its length plus one for a space. Every line except the
	 * last keeps its trailing space, unless it is a single word of at least lineLength characters,
	 * and only the last line is trimmed. Example: "ab cde fghij"
	 * with length 10 gives "ab cde " and "fghij". Empty text gives a list holding one "".
	 */
	static List<String> convertToLinesBySpace(String text, int lineLength)
	{
		StringBuilder s = new StringBuilder();
		List<String> lines = new ArrayList<String>();
		String[] words = text.split(" ");
		int dlzka = 0;
		for (String w : words)
		{
			if (dlzka > 0 && dlzka + w.length() + 1 > lineLength)
			{
				lines.add(s.toString());
				s = new StringBuilder();
				dlzka = 0;
			}
			s.append(w);
			if (w.length() < lineLength)
			{
				s.append(" ");
			}
			dlzka += w.length() + 1;
		}
		lines.add(s.toString().trim());

		return lines;
	}

	private static byte[] hexList2Byte(List<String> list)
	{
		List<byte[]> commands = new ArrayList<byte[]>();
		for (String hexStr : list)
		{
			commands.add(convertHexToBytes(hexStr));
		}
		return sysCopy(commands);
	}

	/**
	 * First sums the sizes, then copies each array in order into one result array.
	 */
	private static byte[] sysCopy(List<byte[]> srcArrays)
	{
		int len = 0;
		for (byte[] srcArray : srcArrays)
		{
			len += srcArray.length;
		}
		byte[] destArray = new byte[len];
		int destLen = 0;
		for (byte[] srcArray : srcArrays)
		{
			System.arraycopy(srcArray, 0, destArray, destLen, srcArray.length);
			destLen += srcArray.length;
		}
		return destArray;
	}
}
