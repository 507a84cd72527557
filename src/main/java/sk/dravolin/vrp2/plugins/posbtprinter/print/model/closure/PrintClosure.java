/*
 * Assembles a closure report as an ordered list of sections, all built from the same ClosureDto.
 * The order of the list is the order in which the sections print.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.closure;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.closure.ClosureDto;
import sk.dravolin.vrp2.plugins.posbtprinter.dto.enums.ClosureType;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomain;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomainItem;

public class PrintClosure implements PrintDomain {

    private ClosureDto closure;
    private ClosureType closureType;

    public PrintClosure(ClosureDto closure, ClosureType closureType) {
        this.closure = closure;
        this.closureType = closureType;
    }

    @Override
    public List<PrintDomainItem> preparePrintData() {
        List<PrintDomainItem> items = new ArrayList<>();
        // The header and cash-flow sections also get the closure type, because their titles,
        // labels and values depend on it.
        items.add(new PrintClosureHeader(closure, closureType));
        items.add(new PrintClosureCashFlowData(closure, closureType));

        // The VAT table is added only when sub-reports exist. PrintClosureVatData iterates that
        // list without its own null check, so this guard is its precondition.
        if (null != closure.getSubReportBeanList() && !closure.getSubReportBeanList().isEmpty()) {
            items.add(new PrintClosureVatData(closure));
        }

        items.add(new PrintClosurePaymentScheduleData(closure));
        items.add(new PrintClosureOtherData(closure));

        return items;
    }
}
