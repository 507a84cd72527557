/*
 * The other apps on the phone (host side, not app code): answers the activities that the app
 * starts for a result, resolved as Android would (this app's manifest, or an installed stand-in).
 */
package host;

import android.app.Activity;

import org.json.JSONObject;

final class OtherApps {
    private OtherApps() {
    }

    static void answerStartedActivities(Phone phone, Activity caller, JSONObject line) throws Exception {
    }
}
