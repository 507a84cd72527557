/*
 * Prints the closure header: a centered title chosen by closure type, then the organisation,
 * sales-point and tax identifiers, the request date and the covered period, between two
 * separators. Free-text fields from the DTO pass through PrintLocaleManager.sanitize before
 * printing, and dates go through formatClosureDatetime.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.ClosureDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ClosureType;
import sk.dravolin.vrp2.plugins.posbtprinter.print.PrintLocaleManager;
import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public class PrintClosureHeader extends APrintClosureItem {
    private ClosureDto closure;
    private ClosureType closureType;

    public PrintClosureHeader(ClosureDto closure, ClosureType closureType) {
        this.closure = closure;
        this.closureType = closureType;
    }

    @Override
    public void print(PrintWriter writer) {
        // CLOSURE_INTERVAL gets its own title, and every other type falls to the second title.
        if (closureType.equals(ClosureType.CLOSURE_INTERVAL)) {
            writer.writeTextCenter("Intervalová uzávierka", true);
        } else {
            writer.writeTextCenter("Prehľadová uzávierka", true);
        }
        writer.writeHorizontalSeparator();
        writer.writeTextLeft(PrintLocaleManager.sanitize(closure.getOrgName()), false);
        writer.writeTextLeft(PrintLocaleManager.sanitize(closure.getOrgAddress()), false);
        writer.writeTextLeft("Predajné miesto:", false);
        writer.writeTextLeft(PrintLocaleManager.sanitize(closure.getUnitAddress()), false);
        // Only one tax identifier is printed: "IČ DPH" for VAT payers and "DIČ" otherwise.
        if (closure.isVatPayer()) {
            writer.writeTextLeft("IČ DPH: " + PrintLocaleManager.sanitize(closure.getIcDph()), false);
        } else {
            writer.writeTextLeft("DIČ: " + PrintLocaleManager.sanitize(closure.getDic()), false);
        }
        writer.writeTextLeft("Kód pokladnice: " + PrintLocaleManager.sanitize(closure.getDkp()), false);
        // The request date is printed on its own line without a label.
        writer.writeTextLeft(PrintLocaleManager.formatClosureDatetime(closure.getRequestDate()), false);
        // Both branches print the start date; only an interval closure adds the end date.
        if (closureType.equals(ClosureType.CLOSURE_INTERVAL)) {
            writer.writeTextLeft("Údaje od: " + PrintLocaleManager.formatClosureDatetime(closure.getDateFrom()), false);
            writer.writeTextLeft("Údaje do: " + PrintLocaleManager.formatClosureDatetime(closure.getDateTo()), false);
        } else {
            writer.writeTextLeft("Údaje od: " + PrintLocaleManager.formatClosureDatetime(closure.getDateFrom()), false);
        }
        writer.writeHorizontalSeparator();
    }
}
