/*
 * The other apps on the phone (host side, not app code): answers the activities that the app
 * starts for a result, resolved as Android would (this app's manifest, or an installed stand-in).
 *
 * Keys of an input line for the other apps and the user in them:
 *   "installed": false  the SumUp and GP tom apps are not installed during this line
 *   "sumup": "cancel"   the user cancels the payment in the SumUp app (RESULT_CANCELED)
 *   "sumup": "failed"   the SumUp app reports smp-status=failed (card declined)
 *   "gptom": "failed"   the GP tom app declines the card (inquire result 1)
 */
package host;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

final class OtherApps {
    private static GpTomApp gpTom;
    /** Activities of this app started for a result and still running: {activity, caller, request}. */
    private static final List<Object[]> running = new ArrayList<>();

    private OtherApps() {
    }

    /** Installs the stand-in apps before the line plays, or removes them ("installed": false). */
    static void install(Phone phone, JSONObject line) {
        PackageManager pm = phone.app.getPackageManager();
        ShadowPackageManager packages = shadowOf(pm);
        boolean installed = line.optBoolean("installed", true);
        for (String name : new String[] { SumUpApp.PACKAGE, GpTomApp.PACKAGE }) {
            boolean present = isInstalled(pm, name);
            if (present && !installed) {
                packages.removePackage(name);
            } else if (!present && installed) {
                PackageInfo info = new PackageInfo();
                info.packageName = name;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = name;
                packages.installPackage(info);
                if (name.equals(SumUpApp.PACKAGE)) {
                    SumUpApp.register(packages);
                } else if (name.equals(GpTomApp.PACKAGE)) {
                    if (gpTom == null) {
                        gpTom = new GpTomApp();
                    }
                    ComponentName service = new ComponentName(GpTomApp.PACKAGE, GpTomApp.SERVICE);
                    shadowOf(phone.app).setComponentNameAndServiceForBindServiceForIntent(
                            new Intent().setComponent(service), service, GpTomApp.remote(gpTom));
                }
            }
        }
        if (gpTom != null) {
            gpTom.card = line.optString("gptom");
        }
    }

    /** Each activity started for a result: this app's run until they finish, stand-in apps answer; results go back. */
    static void answerStartedActivities(Phone phone, Activity caller, JSONObject line) throws Exception {
        ShadowActivity main = shadowOf(caller);
        for (ShadowActivity.IntentForResult started; (started = main.getNextStartedActivityForResult()) != null; ) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(started.intent.getAction())) {
                continue; // the permission prompt: the user answers it (User)
            }
            // Robolectric keeps one list for all activities: the one that asked is the one in front.
            Activity from = caller;
            for (Object[] entry : running) {
                from = ((Activity) entry[0]).isFinishing() ? from : (Activity) entry[0];
            }
            ResolveInfo target = phone.app.getPackageManager().resolveActivity(started.intent, 0);
            String name = target == null ? null : target.activityInfo.packageName;
            if (phone.app.getPackageName().equals(name)) {
                running.add(new Object[] { phone.start(started.intent), from, started.intent });
            } else if (SumUpApp.PACKAGE.equals(name)) {
                Instrumentation.ActivityResult result = SumUpApp.pay(started.intent, line);
                shadowOf(from).receiveResult(started.intent, result.getResultCode(), result.getResultData());
            } else {
                System.err.println("No activity found to handle " + started.intent);
            }
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            Object[] entry = running.get(i);
            Activity activity = (Activity) entry[0];
            if (activity.isFinishing()) {
                running.remove(i);
                ShadowActivity shadow = shadowOf(activity);
                shadowOf((Activity) entry[1]).receiveResult((Intent) entry[2], shadow.getResultCode(), shadow.getResultIntent());
            }
        }
    }

    private static boolean isInstalled(PackageManager pm, String name) {
        try {
            pm.getApplicationInfo(name, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
