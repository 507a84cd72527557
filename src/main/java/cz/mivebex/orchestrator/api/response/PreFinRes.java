package cz.mivebex.orchestrator.api.response;

import t5.g_2;

/**
 * Base class for pre-financial result.
 */
public abstract class PreFinRes extends PreFinResBase {

    /**
     * Constructor taking the Kotlin default-constructor marker.
     */
    public PreFinRes(g_2 marker) {
        this();
    }

    /**
     * Private, so subclasses reach it only through the marker constructor, which ignores its
     * argument.
     */
    private PreFinRes() {
    }
}
