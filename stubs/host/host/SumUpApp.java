/*
 * Stand-in for the SumUp app (package com.kaching.merchant, another app on the phone): takes the
 * payment request `sumupmerchant://pay/1.0?...` and answers it with the request's callback URI,
 * carrying smp-status and smp-tx-code computed from the request.
 */
package host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowPackageManager;

import java.math.BigDecimal;

final class SumUpApp {
    static final String PACKAGE = "com.kaching.merchant";
    private static final ComponentName PAY = new ComponentName(PACKAGE, PACKAGE + ".ApiPaymentActivity");
    private static int transactions;

    private SumUpApp() {
    }

    /** Registers the payment screen, which handles VIEW sumupmerchant://pay. */
    static void register(ShadowPackageManager packages) {
        packages.addActivityIfNotPresent(PAY);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("sumupmerchant");
        filter.addDataAuthority("pay", null);
        packages.addIntentFilterForActivity(PAY, filter);
    }

    /** The payment as the customer and the SumUp app run it; line "sumup": "cancel" or "failed". */
    static Instrumentation.ActivityResult pay(Intent request, JSONObject line) {
        String choice = line.optString("sumup");
        if ("cancel".equals(choice)) {
            return new Instrumentation.ActivityResult(Activity.RESULT_CANCELED, null);
        }
        Uri uri = request.getData();
        String status = "success";
        String message = "Transaction successful";
        long cents = 0;
        try {
            cents = new BigDecimal(uri.getQueryParameter("total")).movePointRight(2).longValueExact();
        } catch (RuntimeException e) {
            status = "failed";
            message = "Invalid total";
        }
        if (cents <= 0 || "failed".equals(choice)) {
            status = "failed";
            message = cents <= 0 ? "Invalid total" : "Card declined";
        }
        String txCode = String.format("TX%04d%08d%s", ++transactions, cents, uri.getQueryParameter("currency"));
        Uri answer = Uri.parse(uri.getQueryParameter("callback")).buildUpon()
                .appendQueryParameter("smp-status", status)
                .appendQueryParameter("smp-message", message)
                .appendQueryParameter("smp-tx-code", txCode)
                .build();
        return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent(Intent.ACTION_VIEW, answer));
    }
}
