/*
 * Maps the terminal type string from the plugin call to a new vendor terminal, and throws a
 * PaymentTerminalException for any other value.
 */
package sk.dravolin.vrp2.plugins.paymentterminal.terminal;

import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalException;
import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalPlugin;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor.GpTomPaymentTerminal;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor.SumUpPaymentTerminal;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor.csob.CsobPaymentTerminal;

public class PaymentTerminalFactory {

    /**
     * Matching is exact and case sensitive against the enum constant names "SUMUP", "GPTOM" and
     * "CSOB", so null, "sumup" or an empty string all reach the throw. A fresh terminal is built
     * on every call, so no result fields carry over from one checkout to the next.
     */
    public static PaymentTerminal getTerminal(String terminalTypeString, PaymentTerminalPlugin paymentTerminalPlugin) throws PaymentTerminalException {
        if (PaymentTerminalType.SUMUP.name().equals(terminalTypeString)) {
            return new SumUpPaymentTerminal(paymentTerminalPlugin);
        }
        if (PaymentTerminalType.GPTOM.name().equals(terminalTypeString)) {
            return new GpTomPaymentTerminal(paymentTerminalPlugin);
        }
        if (PaymentTerminalType.CSOB.name().equals(terminalTypeString)) {
            return new CsobPaymentTerminal(paymentTerminalPlugin);
        }
        throw new PaymentTerminalException("Neznámy typ platobného terminálu. Prekontrolujte nastavenia aplikácie.");
    }

    /**
     * Private, and used only for its constant names as the accepted strings.
     */
    private enum PaymentTerminalType {
        SUMUP, GPTOM, CSOB;
    }
}
