/*
 * Renders a test receipt through a PrintWriter: a header, label/value rows with the printer name,
 * current time and sample amounts, a line of accented text, a QR code and a footer. Each row has
 * two columns whose widths come from the inherited getTotalCols for the writer's line length, with
 * the label aligned left and the value aligned right.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.print.PosPrintException;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.receipt.APrintReceiptItem;
import sk.dravolin.vrp2.plugins.posbtprinter.print.qr.QrCodeEncoder;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriterColumn;

public class CPrintTestContent extends APrintReceiptItem {
	private final String mThermalPrinter;

	public CPrintTestContent(String thermalPrinter) {
		mThermalPrinter = thermalPrinter;
	}

	@Override
	public void print(PrintWriter writer) {
		// Test Print
		writer.writeTextCenter("", true);
		writer.writeHorizontalSeparator();
		{
			List<PrintWriterColumn> columns = new ArrayList<>();
			// The device name is read from the writer itself, so the row shows whichever device
			// the writer is printing to.
			columns.add(new PrintWriterColumn("Tlačiareň: ", getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
			columns.add(new PrintWriterColumn(writer.getPrintDevice().displayName(), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
			writer.writeColumns(columns, false);
		}
		{
			List<PrintWriterColumn> columns = new ArrayList<>();
			columns.add(new PrintWriterColumn("Dátum a čas:", getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
			// The date and time are taken when the row is written and formatted by
			// PrintLocaleManager, so each test print shows its own print moment.
			columns.add(new PrintWriterColumn(PrintLocaleManager.formatReceiptDatetime(new Date()), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
			writer.writeColumns(columns, false);
		}
		{
			List<PrintWriterColumn> columns = new ArrayList<>();
			columns.add(new PrintWriterColumn("Suma:", getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
			// Fixed sample values exercise the locale's currency and percent formatting; building
			// the BigDecimal from a string keeps 14.69 and 0.19 exact.
			columns.add(new PrintWriterColumn(PrintLocaleManager.formatCurrency(new BigDecimal("14.69")), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
			writer.writeColumns(columns, false);
		}
		{
			List<PrintWriterColumn> columns = new ArrayList<>();
			columns.add(new PrintWriterColumn("Zľava:", getTotalCols(writer.lineLength())[0], PrintWriter.TextAlign.LEFT));
			columns.add(new PrintWriterColumn(PrintLocaleManager.formatPercent(new BigDecimal("0.19")), getTotalCols(writer.lineLength())[1], PrintWriter.TextAlign.RIGHT));
			writer.writeColumns(columns, false);
		}
		writer.writeHorizontalSeparator();
		writer.writeTextLeft("Test diakritiky:", false);
		writer.writeBlankLine();
		// The sentence holds many accented letters, so missing or wrong glyphs in the printer's
		// character set show up on paper.
		writer.writeTextLeft("Kŕdeľ šťastných ďatlov učí koňa žrať kôru!?", false);
		writer.writeHorizontalSeparator();
		writer.writeTextLeft("Test QR kódu:", false);
		writer.writeBlankLine();

		// A failed QR write is only logged, and printing goes on with the closing separator and
		// footer, so the rest of the test receipt is still written.
		try {
			writer.writeQrCode(new QrCodeEncoder("https://www.dravolin.sk"));
		} catch (PosPrintException e) {
			e.printStackTrace();
		}
		writer.writeHorizontalSeparator();
		writer.writeTextCenter("** Test dokončený **", true);
		writer.writeBlankLine();
	}
}
