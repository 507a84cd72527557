/*
 * Adds a required string id to the typed request base. Until setId$api_release stores a value,
 * reading the id throws Kotlin's uninitialized-property error.
 */
package cz.mivebex.orchestrator.api.request;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class TrxReq extends TrxReqBase {
    /**
     * Stays null until a builder or a subclass constructor sets it, and getId$api_release treats
     * null as not yet initialized.
     */
    public String id;

    // Only subclasses construct requests; the marker keeps the no-arg constructor private.
    public TrxReq(DefaultConstructorMarker marker) {
        this();
    }

    public final String getId() {
        return getId$api_release();
    }

    public final String getId$api_release() {
        String id = this.id;
        if (id != null) {
            return id;
        }
        // Throws with the property name "id". The throw null after it only satisfies Java's return
        // check and is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("id");
        throw null;
    }

    public final void setId$api_release(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.id = value;
    }

    private TrxReq() {}
}
