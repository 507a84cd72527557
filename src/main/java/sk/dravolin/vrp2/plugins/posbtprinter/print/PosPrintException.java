/*
 * Checked exception that carries only a message text; the device factory throws it when it gets a
 * device id it does not know.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.print;

public class PosPrintException extends Exception {

    public PosPrintException(String detailMessage) {
        super(detailMessage);
    }

}
