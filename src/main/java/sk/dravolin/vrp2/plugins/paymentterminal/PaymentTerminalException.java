/*
 * A checked exception whose message the plugin passes straight into the call's rejection.
 */
package sk.dravolin.vrp2.plugins.paymentterminal;

public class PaymentTerminalException extends Exception {

    public PaymentTerminalException(String message) {
        super(message);
    }
}
