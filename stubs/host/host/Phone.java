/*
 * The phone around the app (host side, not app code): resolves the activities and services that
 * the app starts as Android would, through this app's manifest or an installed stand-in app, and
 * hands results back to their callers.
 */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.getcapacitor.BridgeActivity;
import com.getcapacitor.JSObject;
import com.getcapacitor.PluginCall;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

public class Phone {

    public final Application app = RuntimeEnvironment.getApplication();

    /** Starts the app's launcher activity, as the home screen does. */
    public BridgeActivity launch() throws Exception {
        PaymentApp.install(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (BridgeActivity) start(launch);
    }

    /** Builds and resumes the activity that the intent names or resolves to in this app. */
    public Activity start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
            intent = new Intent(intent).setComponent(component);
        }
        Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** Plays one input line and returns what it came to. */
    public String play(BridgeActivity main, JSONObject line) throws Exception {
        OtherApps.install(this, line);
        PaymentApp.prepare(app, line);
        Printers.prepare(line);
        if (line.has("plugin")) {
            return callPlugin(main, line);
        }
        if (line.has("intent")) {
            return OrchestratorPeer.sendIntent(this, line.getJSONObject("intent"), line);
        }
        if (line.has("service")) {
            return OrchestratorPeer.startService(this, line.getJSONObject("service"), line);
        }
        return "unknown line";
    }

    private String callPlugin(BridgeActivity main, JSONObject line) throws Exception {
        AtomicReference<String> outcome = new AtomicReference<>();
        JSObject options = new JSObject(line.optJSONObject("options") == null ? "{}" : line.getJSONObject("options").toString());
        PluginCall call = new PluginCall(line.getString("method"), options, new PluginCall.Listener() {
            @Override
            public void onResolve(JSObject data) {
                outcome.set("resolve " + data);
            }

            @Override
            public void onReject(String message) {
                outcome.set("reject " + message);
            }
        });
        main.getBridge().callPluginMethod(line.getString("plugin"), call);
        runUntil(main, outcome, line);
        return outcome.get() == null ? "no answer" : outcome.get();
    }

    /** Runs the main looper and what the app starts until the outcome is known or time runs out. */
    void runUntil(Activity caller, AtomicReference<String> outcome, JSONObject line) throws Exception {
        long end = System.currentTimeMillis() + line.optLong("timeoutMs", 20000);
        while (outcome.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            User.answerPermissionPrompt(app, caller, line);
            OtherApps.answerStartedActivities(this, caller, line);
            Thread.sleep(5);
        }
    }
}
