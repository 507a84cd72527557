/*
 * Holds the MlKitContext passed at construction, a logger, and three keys built from one format
 * pattern.
 */
package mlkit;

import com.google.android.gms.common.internal.GmsLogger;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class ModelFileHelper {
    private static final GmsLogger logger = new GmsLogger("ModelFileHelper", "");
    /**
     * TRANSLATE_MODELS resolves to "com.google.mlkit.translate.models"; CUSTOM_MODELS and
     * BASE_MODELS use the same pattern with "custom" and "base".
     */
    public static final String TRANSLATE_MODELS = String.format("com.google.mlkit.%s.models", "translate");
    public static final String CUSTOM_MODELS = String.format("com.google.mlkit.%s.models", "custom");
    /**
     * Package-private, unlike the other two keys, so only code in the mlkit package can use it.
     */
    static final String BASE_MODELS = String.format("com.google.mlkit.%s.models", "base");
    /**
     * Set once by the constructor, which does no null check.
     */
    private final MlKitContext context;

    public ModelFileHelper(MlKitContext context) {
        this.context = context;
    }
}
