/*
 * Chooses which SdkExtensions query to make from Build.VERSION.SDK_INT. Each query lives in a
 * nested singleton that is reached only from its version-checked branch, so SdkExtensions is
 * called only on the releases named there.
 */
package platform.sdk;

import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.ext.SdkExtensions;

/**
 * Reports SDK extension versions, returning 0 on platform versions where they are not available.
 */
public final class SdkVersions {
    private SdkVersions() {}

    public final int getCurrentExtensionVersion() {
        // TIRAMISU and later report the AD_SERVICES extension version, and anything older gets 0.
        return Build.VERSION.SDK_INT >= VERSION_CODES.TIRAMISU
                ? CurrentExtensionVersion.INSTANCE.getVersion()
                : 0;
    }

    public final int getAdServicesExtensionVersion() {
        // Only S and S_V2 report the S extension version; every other release, older or newer,
        // falls to the default of 0.
        switch (Build.VERSION.SDK_INT) {
            case VERSION_CODES.S:
            case VERSION_CODES.S_V2:
                return Extension31Version.INSTANCE.getVersion();
            default:
                return 0;
        }
    }

    private static final class Extension31Version {
        public static final Extension31Version INSTANCE = new Extension31Version();

        private Extension31Version() {

        }

        public final int getVersion() {
            return SdkExtensions.getExtensionVersion(VERSION_CODES.S /* S extension */);
        }
    }

    private static final class CurrentExtensionVersion {
        public static final CurrentExtensionVersion INSTANCE = new CurrentExtensionVersion();

        private CurrentExtensionVersion() {
        }

        public final int getVersion() {
            return SdkExtensions.getExtensionVersion(SdkExtensions.AD_SERVICES);
        }
    }

    public static final SdkVersions INSTANCE = new SdkVersions();
}
