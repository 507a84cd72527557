package cz.mivebex.orchestrator.api.response;

import t5.g_2;

/**
 * Base class for post-financial responses.
 */
public abstract class PostFinRes extends PostFinResBase {

    /**
     * Constructor taking the Kotlin default-constructor marker.
     */
    public PostFinRes(g_2 marker) {
        this();
    }

    /**
     * Private, so subclasses reach it only through the marker constructor, which ignores its
     * argument.
     */
    private PostFinRes() {
    }
}
