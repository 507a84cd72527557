/*
 * Root of the response hierarchy, holding the response Type. The getter throws
 * UninitializedPropertyAccessException until the setter has stored a value, and the setter refuses
 * null.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public class TrxResBase {

    /**
     * Public, so a direct write here skips the setter's null check.
     */
    public Type type;

    public final Type getType$api_release() {
        Type type = this.type;
        if (type != null) {
            return type;
        }
        Intrinsics.throwUninitializedPropertyAccessException("type");
        throw null;
    }

    public final void setType$api_release(Type type) {
        Intrinsics.checkNotNullParameter(type, "<set-?>");
        this.type = type;
    }
}
