/*
 * Holds one column's text, width and alignment for PrintWriter.writeColumns. Null text is stored
 * as "", so that column still pads out to its full width.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.writer;

public class PrintWriterColumn
{
	private PrintWriter.TextAlign	align;
	private String					text;
	private int						width;

	public PrintWriterColumn(String text, int width, PrintWriter.TextAlign align)
	{
		this.text = text == null ? "" : text;
		this.width = width;
		this.align = align;
	}

	public PrintWriter.TextAlign getAlign()
	{
		return align;
	}

	public String getText()
	{
		return this.text;
	}

	public int getWidth()
	{
		return this.width;
	}
}
