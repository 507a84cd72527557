package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.PreFinResType;

import t5.l_2;

/**
 * Base class for pre-financial result.
 */
public class PreFinResBase extends TrxRes {

    /**
     * Pre-financial result type.
     */
    public PreFinResType preFinResType;

    /**
     * Leaves preFinResType unset. A subclass must set it before the getter is called.
     */
    public PreFinResBase() {
        super(null);
    }

    /**
     * Field {@link #preFinResType}
     *
     * @suppress
     */
    public PreFinResType getPreFinResType$api_release() {
        if (this.preFinResType != null) {
            return this.preFinResType;
        } else {
            l_2.p("preFinResType");
            // throw null raises a NullPointerException if nothing before it throws, so an unset
            // type is never returned as null.
            throw null;
        }
    }

    /**
     * Field {@link #preFinResType}
     *
     * @suppress
     */
    public void setPreFinResType$api_release(PreFinResType value) {
        l_2.e(value, "<set-?>");

        this.preFinResType = value;
    }
}
