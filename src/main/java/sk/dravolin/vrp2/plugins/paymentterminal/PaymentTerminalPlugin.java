/*
 * A Capacitor plugin, exposed to the web layer as PaymentTerminal, that takes an amount and a
 * terminal type, picks a vendor terminal through the factory, and reports either a transaction id
 * or a rejection message. checkout stores the chosen terminal in a field because the result
 * arrives later in paymentCallback. That result comes either as the activity result of a launched
 * app or as a direct call from the terminal itself, and paymentCallback delegates to that same
 * stored instance.
 */
package sk.dravolin.vrp2.plugins.paymentterminal;

import android.app.Activity;
import android.text.TextUtils;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.ActivityCallback;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.activity.ActivityResult;

import sk.dravolin.vrp2.plugins.paymentterminal.terminal.PaymentTerminal;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.PaymentTerminalFactory;

@CapacitorPlugin(name = "PaymentTerminal")
public class PaymentTerminalPlugin extends Plugin {

    /**
     * Set by each checkout and read by paymentCallback, so paymentCallback must not run before a
     * checkout has set it.
     */
    PaymentTerminal paymentTerminal;

    @PluginMethod
    public void checkout(PluginCall call) {
        String total = call.getString("total");
        String paymentTerminalType = call.getString("terminalType");

        // An empty or missing total is rejected before any terminal is created.
        if (TextUtils.isEmpty(total)) {
            call.reject("Nesprávna suma platby.");
            return;
        }

        try {
            paymentTerminal = PaymentTerminalFactory.getTerminal(paymentTerminalType, this);
            paymentTerminal.checkout(call, total);
        } catch (PaymentTerminalException pex) {
            call.reject(pex.getMessage());
        } catch (Throwable ex) {
            FirebaseCrashlytics.getInstance().recordException(ex);
            call.reject("Transakcia nebola úspešná. Nastala neočakávaná chyba. Opakujte akciu alebo kontaktujte prevádzkovateľa aplikácie.");
        }
    }

    @ActivityCallback
    public void paymentCallback(PluginCall call, ActivityResult activityResult) {
        if (call == null) {
            return;
        }
        // A cancelled activity is rejected without asking the terminal; a null transaction id from
        // the terminal is resolved as an empty string.
        if (activityResult.getResultCode() == Activity.RESULT_CANCELED) {
            call.reject("Platba prerušená.");
            return;
        }

        try {
            String paymentTransactionId = paymentTerminal.paymentCallback(call, activityResult);
            JSObject result = new JSObject();
            result.put("transactionId", paymentTransactionId == null ? "" : paymentTransactionId);
            call.resolve(result);
        } catch (PaymentTerminalException pex) {
            call.reject(pex.getMessage());
        }
    }
}
