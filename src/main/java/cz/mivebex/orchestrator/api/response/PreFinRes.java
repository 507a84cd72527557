package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base class for pre-financial result.
 */
public abstract class PreFinRes extends PreFinResBase {

    /**
     * Constructor taking the Kotlin default-constructor marker.
     */
    public PreFinRes(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Private, so subclasses reach it only through the marker constructor, which ignores its
     * argument.
     */
    private PreFinRes() {
    }
}
