package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.PostFinResType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Base class for post-financial responses.
 */
public class PostFinResBase extends TrxRes {
    /**
     * Post-financial response type.
     */
    public PostFinResType postFinResType;

    /**
     * Leaves postFinResType unset. A subclass must set it before the getter is called.
     */
    public PostFinResBase() {
        super(null);
    }

    /**
     * Sets post-financial result type.
     *
     * @param value The post-financial response type.
     * @suppress
     */
    public void setPostFinResType$api_release(PostFinResType value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");

        postFinResType = value;
    }

    /**
     * Field {@link #postFinResType}
     *
     * @suppress
     */
    public PostFinResType getPostFinResType$api_release() {
        if (this.postFinResType != null) {
            return this.postFinResType;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("postFinResType");
            // With no type set, this branch ends in throw null, which raises a
            // NullPointerException if nothing before it throws. A null type is therefore never
            // returned.
            throw null;
        }
    }
}
