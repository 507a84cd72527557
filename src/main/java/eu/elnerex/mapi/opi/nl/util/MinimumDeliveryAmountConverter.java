/*
 * Converts a MinimumDeliveryAmount to and from an XML element for the Simple XML framework, with
 * the currency in a Currency attribute and the amount as the element text. Reading parses the text
 * straight into a BigDecimal. Writing rounds the amount and formats it so the output always has a
 * dot and exactly two decimals.
 */
package eu.elnerex.mapi.opi.nl.util;

import eu.elnerex.mapi.opi.nl.transfer_objects.MinimumDeliveryAmount;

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

public class MinimumDeliveryAmountConverter
	implements Converter<MinimumDeliveryAmount>
{
	private final DecimalFormat decimalFormat;

	public MinimumDeliveryAmountConverter ()
	{
		// Locale.US fixes the separator to a dot and the pattern has no grouping, so 1234.5
		// becomes "1234.50". The "#" integer part means an amount below one has no leading zero:
		// 0.5 is written as ".50".
		this.decimalFormat = new DecimalFormat("########.##", DecimalFormatSymbols.getInstance(Locale.US));
		this.decimalFormat.setDecimalSeparatorAlwaysShown(true);
		this.decimalFormat.setMaximumFractionDigits(2);
		this.decimalFormat.setMinimumFractionDigits(2);
	}

	@Override
	public MinimumDeliveryAmount read(InputNode node)
		throws Exception
	{
		final String currency = node.getAttribute("Currency").getValue();
		// new BigDecimal throws NumberFormatException on empty or non-numeric text, and read
		// passes it on to the caller.
		final String amount = node.getValue();
		return new MinimumDeliveryAmount(currency, new BigDecimal(amount));
	}

	@Override
	public void write(OutputNode node, MinimumDeliveryAmount value)
	{
		node.setAttribute("Currency", value.currency());
		// Rounding to scale 2 first makes HALF_UP decide the last digit, so 2.345 becomes 2.35;
		// the format's default HALF_EVEN would give 2.34.
		final BigDecimal scaledAmount = value.amount().setScale(2, RoundingMode.HALF_UP);
		final var formattedAmount = this.decimalFormat.format(scaledAmount);
		node.setValue(formattedAmount);
	}
}
