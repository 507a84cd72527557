/*
 * Immutable post-financial response carrying the rating chosen by the user, tagged Type.POST_FIN
 * and PostFinResType.RATING; the constructor's reqId becomes the response id and must not be null.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.PostFinResType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class RatingPostFinRes extends PostFinRes {

    private final int rating;

    public RatingPostFinRes(String reqId, int rating) {
        super(null);
        Intrinsics.checkNotNullParameter(reqId, "reqId");

        // rating is stored as given; no range is enforced.
        this.rating = rating;

        setId$api_release(reqId);
        setType$api_release(Type.POST_FIN);
        setPostFinResType$api_release(PostFinResType.RATING);
    }

    /**
     * Rating selected by user during rating transaction.
     */
    public final int getRating() {
        return rating;
    }
}
