/*
 * Pays through the vendor's merchant app by launching it with a payment deep link and reading the
 * outcome from the link it returns. checkout builds the URI with the amount in EUR, the app id and
 * a callback URI, then starts it through the plugin. The result arrives at the plugin's
 * paymentCallback, which delegates to paymentCallback here.
 */
package sk.dravolin.vrp2.plugins.paymentterminal.terminal.vendor;

import android.content.Intent;
import android.net.Uri;

import com.getcapacitor.PluginCall;

import app.activity.ActivityResult;

import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalException;
import sk.dravolin.vrp2.plugins.paymentterminal.PaymentTerminalPlugin;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.AbstractPaymentTerminal;
import sk.dravolin.vrp2.plugins.paymentterminal.terminal.PaymentTerminal;

public class SumUpPaymentTerminal extends AbstractPaymentTerminal implements PaymentTerminal {
    private static final String SUMUP_AFFILIATE_KEY = "YOUR_SUMUP_AFFILIATE_KEY";

    public SumUpPaymentTerminal(PaymentTerminalPlugin plugin) {
        super(plugin);
    }

    @Override
    public void checkout(PluginCall call, String total) throws PaymentTerminalException {
        // Fails early with a readable message when the merchant app package is absent.
        if (!isAppInstalled("com.kaching.merchant")) {
            throw new PaymentTerminalException("Pre použitie platobného terminálu je potrebné nainštalovať SumUp aplikáciu.");
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme("sumupmerchant");
        builder.authority("pay");
        builder.path("1.0");
        builder.appendQueryParameter("affiliate-key", SUMUP_AFFILIATE_KEY);
        builder.appendQueryParameter("app-id", getPlugin().getAppId());
        // The total is passed exactly as the caller gave it, for example "12.50", with no
        // reformatting.
        builder.appendQueryParameter("total", total);
        builder.appendQueryParameter("currency", "EUR");
        builder.appendQueryParameter("skip-screen-success", "false");
        builder.appendQueryParameter("callback", "sk.dravolin.vrp2.payment.sumup://result");
        Uri sumUpUri = builder.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, sumUpUri);
        // PAYMENT_CALLBACK names the plugin's @ActivityCallback method, so the activity result
        // comes back to PaymentTerminalPlugin.paymentCallback.
        getPlugin().startActivityForResult(call, intent, PAYMENT_CALLBACK);
    }

    @Override
    public String paymentCallback(PluginCall call, ActivityResult result) throws PaymentTerminalException {
        // Missing result data or a missing return URI counts as failure. Otherwise smp-status must
        // be exactly "success", and smp-tx-code, possibly null, becomes the transaction id.
        Intent intent = result.getData();
        Uri returnUri = intent == null ? null : intent.getData();
        if (returnUri == null) {
            throw new PaymentTerminalException("Transakcia nebola úspešná.");
        }
        String paymentStatus = returnUri.getQueryParameter("smp-status");
        if (!"success".equals(paymentStatus)) {
            throw new PaymentTerminalException("Transakcia nebola úspešná.");
        }
        return returnUri.getQueryParameter("smp-tx-code");
    }
}
