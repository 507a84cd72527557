/* The user at the phone (host side, not app code): answers the app's permission prompts. */
package host;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowActivity;

import static org.robolectric.Shadows.shadowOf;

final class User {
    private static ShadowActivity.PermissionsRequest answered;

    private User() {
    }

    /** Grants what the prompt asks for, or denies it when the line says "permission":"deny". */
    static void answerPermissionPrompt(Application app, Activity activity, JSONObject line) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The prompt is up once requestPermissions has set this flag (the plugin's thread may still be in it).
        if (request == null || request == answered || !(boolean) org.robolectric.util.ReflectionHelpers.getField(activity, "mHasCurrentPermissionsRequest")) {
            return;
        }
        answered = request;
        boolean grant = !"deny".equals(line.optString("permission"));
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        if (grant) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The framework clears this flag when it dispatches the answer; left set, the next prompt is refused at once.
        org.robolectric.util.ReflectionHelpers.setField(Activity.class, activity, "mHasCurrentPermissionsRequest", false);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
