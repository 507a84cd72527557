/*
 * Converts a TotalAmount to and from an XML element for the Simple XML framework, with the
 * currency in a Currency attribute and the amount as the element text. Writing rounds the amount
 * to two places half-up and prints it with a dot and exactly two decimals.
 */
package eu.elnerex.mapi.opi.nl.util;

import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.xml.stream.XMLStreamException;

import org.xmlpull.v1.XmlPullParserException;

public class TotalAmountConverter
	implements Converter<TotalAmount>
{
	private final DecimalFormat decimalFormat;

	public TotalAmountConverter ()
	{
		// The US locale fixes the separator to a dot and there is no grouping, so 1234.5 becomes
		// "1234.50". With the "#" integer part, 0.5 is written as ".50".
		this.decimalFormat = new DecimalFormat("########.##", DecimalFormatSymbols.getInstance(Locale.US));
		this.decimalFormat.setDecimalSeparatorAlwaysShown(true);
		this.decimalFormat.setMaximumFractionDigits(2);
		this.decimalFormat.setMinimumFractionDigits(2);
	}

	@Override
	public TotalAmount read(InputNode node)
		throws Exception
	{
		final String currency = node.getAttribute("Currency").getValue();
		final String amount = node.getValue();
		// Non-numeric or empty element text makes the BigDecimal constructor throw
		// NumberFormatException, which read passes on.
		return new TotalAmount(currency, new BigDecimal(amount));
	}

	@Override
	public void write(OutputNode node, TotalAmount value)
	{
		node.setAttribute("Currency", value.currency());
		// Rounding here rather than in the formatter applies HALF_UP, so 2.345 becomes 2.35 and
		// not the 2.34 of DecimalFormat's default HALF_EVEN.
		final BigDecimal scaledAmount = value.amount().setScale(2, RoundingMode.HALF_UP);
		final var formattedAmount = this.decimalFormat.format(scaledAmount);
		node.setValue(formattedAmount);
	}
}
