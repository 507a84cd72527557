/*
 * Response base that adds a required string id to the type held by TrxResBase. getId delegates to
 * getId$api_release, which throws UninitializedPropertyAccessException while the id is still null.
 */
package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class TrxRes extends TrxResBase {

    public String id;

    // Constructor used by subclasses; the argument is an unused marker.
    public TrxRes(DefaultConstructorMarker marker) {
        this();
    }

    public final String getId() {
        return getId$api_release();
    }

    public String getId$api_release() {
        String id = this.id;
        if (id != null) {
            return id;
        }
        // Always throws, so the throw null below is never reached.
        Intrinsics.throwUninitializedPropertyAccessException("id");
        throw null;
    }

    public void setId$api_release(String id) {
        // Rejecting null here means the getter cannot fail once this has run.
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    private TrxRes() {}
}
