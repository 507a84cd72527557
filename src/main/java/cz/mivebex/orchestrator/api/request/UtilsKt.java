/*
 * Shared helpers for requests: a random id for each new request and one Gson built on first use.
 */
package cz.mivebex.orchestrator.api.request;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class UtilsKt {
    /**
     * Kotlin's lazy uses synchronized initialization by default, so GsonInitializer.invoke runs
     * once and every caller gets the same Gson.
     */
    private static final Lazy lazyGson = LazyKt.lazy(GsonInitializer.INSTANCE);

    public static final String getRandomId() {
        // Gives a random version 4 UUID as 36 characters of text: hex groups of 8-4-4-4-12 joined
        // by hyphens.
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        return uuid;
    }

    public static final Gson getGson() {
        return (Gson) lazyGson.getValue();
    }
}
