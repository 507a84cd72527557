/*
 * Card-terminal adapter that launches CsobPaymentActivity for a sale and turns that activity's
 * result extras into a transaction id or a PaymentTerminalException. checkout starts the activity
 * through the plugin with the inherited PAYMENT_CALLBACK code. paymentCallback later reads the
 * status, message and transaction id extras written by that activity.
 */
package sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor.csob;

import android.content.Intent;

import com.getcapacitor.PluginCall;

import app.activity.ActivityResult;

import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalException;
import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalPlugin;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.AbstractPaymentTerminal;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.PaymentTerminal;

public class CsobPaymentTerminal extends AbstractPaymentTerminal implements PaymentTerminal {

    private static final String TAG = "CsobPaymentTerminal";

    public CsobPaymentTerminal(PaymentTerminalPlugin plugin) {
        super(plugin);
    }

    @Override
    public void checkout(PluginCall call, String amountToPay) throws PaymentTerminalException {
        // The sale is refused before any activity starts when this package is not installed on the
        // device.
        String packageId = "sk.csob.phonepos";
        if (!this.isAppInstalled(packageId)) {
            throw new PaymentTerminalException("Pre použitie platobného terminálu je potrebné nainštalovať ČSOB SmartPOS - kľúč aplikáciu.");
        }

        Intent intent = new Intent(getPlugin().getActivity(), CsobPaymentActivity.class);
        // The amount string is passed through unchanged; CsobPaymentActivity converts it to cents
        // by removing the dot.
        intent.putExtra(CsobPaymentActivity.EXTRA_TOTAL, amountToPay);

        getPlugin().startActivityForResult(call, intent, PAYMENT_CALLBACK);
    }

    @Override
    public String paymentCallback(PluginCall call, ActivityResult result) throws PaymentTerminalException {
        // Status is compared as text with ResponseStatus.OK.name(), which matches how the activity
        // writes it.
        boolean isSuccess = result.getData().getStringExtra(CsobPaymentActivity.RESPONSE_EXTRA_STATUS).equals(CsobPaymentActivity.ResponseStatus.OK.name());
        if (isSuccess) {
            return result.getData().getStringExtra(CsobPaymentActivity.RESPONSE_EXTRA_TX_NUMBER);
        }

        // A failure that has no message extra falls back to the generic Slovak text below.
        String responseMessage = result.getData().getStringExtra(CsobPaymentActivity.RESPONSE_EXTRA_MESSAGE);

        if (responseMessage != null) {
            throw new PaymentTerminalException(responseMessage);
        } else {
            throw new PaymentTerminalException("Transakcia nebola úspešná.");
        }
    }
}
