/*
 * Holds the pre-financial response type shared by pre-financial responses; the type must be set
 * before it is read, since the getter throws while the field is null.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.PreFinResType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for pre-financial result.
 */
public class PreFinResBase extends TrxRes {

    /**
     * Pre-financial result type.
     */
    public PreFinResType preFinResType;

    public PreFinResBase() {
        super(null);
    }

    /**
     * Field {@link #preFinResType}
     *
     * @suppress
     */
    public PreFinResType getPreFinResType$api_release() {
        // The public field can also be set to null directly, bypassing the setter; the getter then
        // throws UninitializedPropertyAccessException.
        if (this.preFinResType != null) {
            return this.preFinResType;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("preFinResType");
            throw null;
        }
    }

    /**
     * Field {@link #preFinResType}
     *
     * @suppress
     */
    public void setPreFinResType$api_release(PreFinResType value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");

        this.preFinResType = value;
    }
}
