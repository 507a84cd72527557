/*
 * Wraps a KverkomReceiptDto as a printable domain whose print data is a single content item. The
 * DTO given to the constructor is handed unchanged to PrintKverkomReceiptContent, so everything
 * printed comes from that item.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model.kverkom;

import java.util.ArrayList;
import java.util.List;

import sk.dravolin.vrp2.plugins.posbtprinter.dto.kverkom.KverkomReceiptDto;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomain;
import sk.dravolin.vrp2.plugins.posbtprinter.print.model.PrintDomainItem;

public class PrintKverkomReceipt implements PrintDomain {

    private final KverkomReceiptDto kverkomReceiptDto;

    public PrintKverkomReceipt(final KverkomReceiptDto kverkomReceiptDto) {

        this.kverkomReceiptDto = kverkomReceiptDto;
    }

    @Override
    public List<PrintDomainItem> preparePrintData() {

        List<PrintDomainItem> result = new ArrayList<>();
        result.add(new PrintKverkomReceiptContent(this.kverkomReceiptDto));
        return result;
    }
}
