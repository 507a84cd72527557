/*
 * Runs a caller-supplied factory on a Context and turns a missing-class failure into a null result
 * plus a debug log entry.
 */
package platform.sdk;

import android.content.Context;
import android.util.Log;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class AdServicesLoader {
    private AdServicesLoader() {}

    // Returns null when the adservices classes are missing at runtime.
    public final <T> T loadSafely(final Context context, String tag, Function1<? super Context, ? extends T> manager) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(manager, "manager");
        try {
            return manager.invoke(context);
        } catch (NoClassDefFoundError error) {
            Log.d(tag, "Unable to find adservices code, " +
                    "check manifest for uses-library tag, versionS=" + SdkVersions.INSTANCE.getAdServicesExtensionVersion());
            return null;
        }
    }

    public static final AdServicesLoader INSTANCE = new AdServicesLoader();
}
