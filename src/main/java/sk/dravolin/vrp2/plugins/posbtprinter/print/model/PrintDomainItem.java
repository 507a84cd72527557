/*
 * One section of a printable document, rendered by writing to a PrintWriter.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print.model;

import sk.dravolin.vrp2.plugins.posbtprinter.print.writer.PrintWriter;

public interface PrintDomainItem {

    void print(PrintWriter writer);

}
