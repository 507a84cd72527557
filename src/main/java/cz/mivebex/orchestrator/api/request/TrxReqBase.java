/*
 * Holds the request type that every request carries. Reading it before setType$api_release has run
 * throws an uninitialized-property error, and the setter rejects null, so once set the value can
 * never go back to null through it.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public class TrxReqBase {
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
