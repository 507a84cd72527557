/*
 * Contract for a printable document that splits itself into ordered items.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model;

import java.util.List;

public interface PrintDomain {

    List<PrintDomainItem> preparePrintData();

}
