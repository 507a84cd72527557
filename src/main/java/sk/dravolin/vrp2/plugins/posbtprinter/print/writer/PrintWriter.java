/*
 * Turns receipt text into fixed-width lines for a PrintDevice and queues their bytes through
 * PrintDriver.importData, while images and QR codes are pushed out with PrintDriver.execute around
 * the device's own drawing. The text methods wrap or cut input at the device's lineLength, pad
 * each piece with the alignment helpers, and hand the resulting lines to writeLines, the single
 * place where text bytes are queued. writeLines also keeps the shared rowsTotal counter. When the
 * writer is built with invalidReceipt set, that counter places a marker line after every second
 * written line.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.writer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.print.PosPrintException;
import sk.dravolin.vrp2.plugins.posbtprinter.print.device.DevicePosCodes;
import sk.dravolin.vrp2.plugins.posbtprinter.print.device.PrintDevice;
import sk.dravolin.vrp2.plugins.posbtprinter.print.driver.PrintDriver;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;

public class PrintWriter
{
	/**
	 * Counts every line passed through writeLines for the life of this writer, including blank
	 * lines and separators but not the marker lines; its parity decides where the next marker
	 * goes.
	 */
	private int			rowsTotal			= 0;
	private PrintDevice	printDevice;
	/**
	 * When true, writeLines adds a marker line after every even-numbered row.
	 */
	private boolean		invalidReceipt;

	public PrintWriter(PrintDevice printDevice, boolean invalidReceipt)
	{
		this.printDevice = printDevice;
		this.invalidReceipt = invalidReceipt;
	}

	/**
	 * Builds rozdiel spaces and inserts the text at rozdiel/2, so an odd leftover space goes to
	 * the right. Example: "ab" at width 7 gives rozdiel 5 and returns "  ab   ". Text longer than
	 * the width gets no padding and comes back unchanged, not truncated.
	 */
	private String alignCenter(String text, int columnWidth)
	{
		int rozdiel = columnWidth - text.length();
		StringBuilder padding = new StringBuilder();
		for (int i = 0; i < rozdiel; i++)
		{
			padding.append(" ");
		}
		padding.insert(rozdiel >= 0 ? (int) rozdiel / 2 : 0, text);
		return padding.toString();
	}

	/**
	 * Text followed by spaces up to the width; text already at or over the width is returned as
	 * is.
	 */
	private String alignLeft(String text, int columnWidth)
	{
		int rozdiel = columnWidth - text.length();
		StringBuilder padding = new StringBuilder();
		for (int i = 0; i < rozdiel; i++)
		{
			padding.append(" ");
		}
		padding.insert(0, text);
		return padding.toString();
	}

	/**
	 * Spaces followed by text. Example: "ab" at width 5 gives "   ab". Overlong text is returned
	 * unchanged.
	 */
	private String alignRight(String text, int columnWidth)
	{
		int rozdiel = columnWidth - text.length();
		StringBuilder padding = new StringBuilder();
		for (int i = 0; i < rozdiel; i++)
		{
			padding.append(" ");
		}
		padding.append(text);
		return padding.toString();
	}

	/**
	 * A null align, or any value not matched below, returns the text unpadded.
	 */
	private String alignText(String text, int columnWidth, TextAlign textAlign)
	{
		if (textAlign == TextAlign.CENTER)
		{
			return alignCenter(text, columnWidth);
		}
		else if (textAlign == TextAlign.LEFT)
		{
			return alignLeft(text, columnWidth);
		}
		else if (textAlign == TextAlign.RIGHT)
		{
			return alignRight(text, columnWidth);
		}

		return text;
	}

	/**
	 * Appends CRLF so each queued line ends its own printed row; the device does the
	 * character-to-byte conversion.
	 */
	private byte[] stringToBytes(String tex)
	{
		String text = tex + "\r\n";
		return printDevice.stringToBytes(text);
	}

	/**
	 * Queues each line in order. With bold, on and off codes wrap each line separately, so bold
	 * never carries into the next line or into a marker line.
	 */
	private void writeLines(List<String> lines, boolean isBold)
	{
		for (String line : lines)
		{
			if (isBold)
			{
				PrintDriver.importData(DevicePosCodes.BOLD_ON);
				PrintDriver.importData(stringToBytes(line));
				PrintDriver.importData(DevicePosCodes.BOLD_OFF);
			}
			else
			{
				PrintDriver.importData(stringToBytes(line));
			}
			rowsTotal++;
			if (rowsTotal % 2 == 0 && invalidReceipt)
			{
				PrintDriver.importData(stringToBytes("NEPLATNÝ DOKLAD"));
			}
		}
	}

	/**
	 * Word-wraps the text, pads each wrapped line to the full line length, joins them and cuts the
	 * result again by character. A wrapped line no longer than lineLength becomes exactly one
	 * padded row after the cut. Empty text wraps to one "" and prints as a single row of spaces.
	 */
	private void writeText(String tex, TextAlign textAlign, boolean isBold)
	{
		List<String> lines = PrintWriterUtils.convertToLinesBySpace(tex, printDevice.lineLength());
		StringBuilder s = new StringBuilder();
		for (String tx : lines)
		{
			s.append(alignText(tx, printDevice.lineLength(), textAlign));
		}
		lines = PrintWriterUtils.convertToLinesByChar(s.toString(), printDevice.lineLength());
		writeLines(lines, isBold);
	}

	public PrintDevice getPrintDevice()
	{
		return printDevice;
	}

	public int lineLength()
	{
		return printDevice.lineLength();
	}

	/**
	 * Goes straight to writeLines, so the blank row counts toward rowsTotal and the marker
	 * placement.
	 */
	public void writeBlankLine()
	{
		List<String> list = new ArrayList<String>(1);
		list.add(" ");
		writeLines(list, false);
	}

	/**
	 * Pads each column to its own width, joins them into one string and cuts it at lineLength.
	 * Widths summing past the line spill onto the next row. A column's text longer than its width
	 * is not cut, so it pushes the later columns right. Example: "Pivo" LEFT width 6 plus "2"
	 * RIGHT width 4 gives "Pivo     2".
	 */
	public void writeColumns(List<PrintWriterColumn> columnList, boolean isBold)
	{
		StringBuilder s = new StringBuilder();
		for (PrintWriterColumn column : columnList)
		{
			s.append(alignText(column.getText(), column.getWidth(), column.getAlign()));
		}
		List<String> lines = PrintWriterUtils.convertToLinesByChar(s.toString(), printDevice.lineLength());
		writeLines(lines, isBold);
	}

	public void writeHorizontalSeparator()
	{
		// With a zero or negative line length nothing is written and no row is counted.
		if (printDevice.lineLength() <= 0)
		{
			return;
		}
		List<String> list = new ArrayList<String>(1);
		StringBuilder builder = new StringBuilder(printDevice.lineLength());
		for (int i = 0; i < printDevice.lineLength(); i++)
		{
			builder.append("-");
		}
		list.add(builder.toString());
		writeLines(list, false);
	}

	/**
	 * The first execute sends the queued text before the device writes the image. The device
	 * settings are then queued and executed so they follow the image.
	 */
	public void writeImage(Bitmap bmpImg)
	{
		PrintDriver.execute();
		printDevice.writeImage(bmpImg);
		PrintDriver.importData(printDevice.settings());
		PrintDriver.execute();
	}

	/**
	 * Passes this writer to the device so it can write through it. Queued text is flushed before
	 * the code and again after it, before and after the settings bytes are sent.
	 */
	public void writeQrCode(QrCodeEncoder qrCode) throws PosPrintException
	{
		PrintDriver.execute();
		printDevice.writeQrCode(qrCode, this);
		PrintDriver.execute();
		PrintDriver.importData(printDevice.settings());
		PrintDriver.execute();
	}

	public void writeTextCenter(String text, boolean isBold)
	{
		writeText(text, TextAlign.CENTER, isBold);
	}

	public void writeTextLeft(String text, boolean isBold)
	{
		writeText(text, TextAlign.LEFT, isBold);
	}

	public void writeTextRight(String text, boolean isBold)
	{
		writeText(text, TextAlign.RIGHT, isBold);
	}

	/**
	 * Cuts at fixed character positions with no regard for words, then left-pads only the short
	 * last piece; the second cut returns the same rows. Example: "abcdefg" at length 5 gives
	 * "abcde" and "fg   ".
	 */
	public void writeTextSplit(String text)
	{
		StringBuilder sb = new StringBuilder();
		List<String> lines = PrintWriterUtils.convertToLinesByChar(text, printDevice.lineLength());
		for (String tex : lines)
		{
			sb.append(alignText(tex, printDevice.lineLength(), TextAlign.LEFT));
		}
		lines = PrintWriterUtils.convertToLinesByChar(sb.toString(), printDevice.lineLength());
		writeLines(lines, false);
	}

	public enum TextAlign
	{
		CENTER, LEFT, RIGHT
	}
}
