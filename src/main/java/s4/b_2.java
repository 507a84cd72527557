package s4;

import f2.j_2;

import r4.i_2;

public class b_2 {
    private static final j_2 b = new j_2("ModelFileHelper", "");
    /**
     * c resolves to "com.google.mlkit.translate.models"; d and e use the same pattern with
     * "custom" and "base".
     */
    public static final String c = String.format("com.google.mlkit.%s.models", "translate");
    public static final String d = String.format("com.google.mlkit.%s.models", "custom");
    static final String e = String.format("com.google.mlkit.%s.models", "base");
    private final i_2 a;

    public b_2(i_2 context) {
        this.a = context;
    }
}
