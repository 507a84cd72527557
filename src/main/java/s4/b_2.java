package s4;

import com.google.android.gms.common.internal.GmsLogger;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class b_2 {
    private static final GmsLogger b = new GmsLogger("ModelFileHelper", "");
    /**
     * c resolves to "com.google.mlkit.translate.models"; d and e use the same pattern with
     * "custom" and "base".
     */
    public static final String c = String.format("com.google.mlkit.%s.models", "translate");
    public static final String d = String.format("com.google.mlkit.%s.models", "custom");
    static final String e = String.format("com.google.mlkit.%s.models", "base");
    private final MlKitContext a;

    public b_2(MlKitContext context) {
        this.a = context;
    }
}
