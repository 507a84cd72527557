/*
 * Immutable response to a magnetic stripe read, tagged Type.READ_MAGSTRIPE, pairing a required
 * MagstripeStatus with the read tracks.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class ReadMagstripeRes extends TrxRes {

    private final MagstripeStatus status;
    private final Tracks tracks;

    public ReadMagstripeRes(String resId, MagstripeStatus status, Tracks tracks) {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");
        Intrinsics.checkNotNullParameter(status, "status");

        this.status = status;
        // tracks is not checked and may be null; only resId and status are required.
        this.tracks = tracks;

        setId$api_release(resId);
        setType$api_release(Type.READ_MAGSTRIPE);
    }

    public final MagstripeStatus getStatus() {
        return status;
    }

    public final Tracks getTracks() {
        return tracks;
    }
}
