/*
 * Builds a test print job for a thermal printer, wrapping one CPrintTestContent item as its only
 * print data.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.test;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomain;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomainItem;

public class CPrintTest implements PrintDomain {
	private final String mThermalPrinter;

	public CPrintTest(String thermalPrinter) {
		mThermalPrinter = thermalPrinter;
	}

	/**
	 * Each call builds a fresh one-item list, so repeated calls never share content objects.
	 */
	@Override
	public List<PrintDomainItem> preparePrintData() {
		List<PrintDomainItem> items = new ArrayList<>();

		CPrintTestContent content = new CPrintTestContent(mThermalPrinter);
		items.add(content);

		return items;
	}
}
