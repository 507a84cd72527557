package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Base class for post-financial responses.
 */
public abstract class PostFinRes extends PostFinResBase {

    /**
     * Constructor taking the Kotlin default-constructor marker.
     */
    public PostFinRes(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Private, so subclasses reach it only through the marker constructor, which ignores its
     * argument.
     */
    private PostFinRes() {
    }
}
