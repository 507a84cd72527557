/*
 * Another app on the phone that talks to this app's orchestrator components (host side, not app
 * code): sends the intents and service requests of the input lines and prints what comes back.
 */
package host;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import static org.robolectric.Shadows.shadowOf;

public final class OrchestratorPeer {
    /** A started service stays up, as on Android: later requests reach the same instance. */
    private static ServiceController<? extends Service> started;
    private static int startId;

    private OrchestratorPeer() {
    }

    /** Starts the activity the intent resolves to, runs it until it finishes, prints its result. */
    static String sendIntent(Phone phone, JSONObject intent, JSONObject line) throws Exception {
        Instrumentation.ActivityResult result = runActivity(phone, toIntent(intent), line.optLong("timeoutMs", 30000));
        return result == null ? "no result" : "result " + result.getResultCode() + " " + extras(result.getResultData());
    }

    /** Starts the service the intent resolves to and prints what it broadcasts back. */
    static String startService(Phone phone, JSONObject service, JSONObject line) throws Exception {
        Intent back = runService(phone, toIntent(service), line.optLong("timeoutMs", 30000));
        return back == null ? "no broadcast" : "broadcast " + back.getAction() + " to " + back.getPackage() + " " + extras(back);
    }

    /** Runs the activity the intent resolves to until it finishes: its result, or null. */
    public static Instrumentation.ActivityResult runActivity(Phone phone, Intent intent, long timeoutMs) throws Exception {
        Activity activity = phone.start(intent);
        long end = System.currentTimeMillis() + timeoutMs;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        ShadowActivity shadow = shadowOf(activity);
        return activity.isFinishing() ? new Instrumentation.ActivityResult(shadow.getResultCode(), shadow.getResultIntent()) : null;
    }

    /** Starts the service the intent resolves to: the first intent it broadcasts, or null. */
    public static Intent runService(Phone phone, Intent intent, long timeoutMs) throws Exception {
        ResolveInfo info = phone.app.getPackageManager().resolveService(intent, 0);
        if (info == null) {
            return null;
        }
        intent.setComponent(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name));
        List<Intent> broadcasts = shadowOf(phone.app).getBroadcastIntents();
        int before = broadcasts.size();
        if (started == null || started.get().getApplication() != phone.app
                || !started.get().getClass().getName().equals(info.serviceInfo.name)) {
            started = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), intent).create();
        }
        started.withIntent(intent).startCommand(0, ++startId);
        long end = System.currentTimeMillis() + timeoutMs;
        while (broadcasts.size() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return broadcasts.size() > before ? broadcasts.get(before) : null;
    }

    private static Intent toIntent(JSONObject json) {
        Intent intent = new Intent(json.optString("action"));
        JSONObject extras = json.optJSONObject("extras");
        if (extras != null) {
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                intent.putExtra(key, extras.optString(key));
            }
        }
        return intent;
    }

    private static String extras(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        StringBuilder out = new StringBuilder();
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            out.append(out.length() == 0 ? "" : ", ").append(key).append('=').append(extras.get(key));
        }
        return "{" + out + "}";
    }
}
