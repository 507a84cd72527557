package eu.elnerex.mapi.core.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Request ids: increasing numbers, seeded from the clock so ids differ across restarts.
 */
public final class Id {

    private static final AtomicLong NEXT = new AtomicLong(System.currentTimeMillis() % 1_000_000_000L);

    private Id() {
    }

    public static String generate() {
        return Long.toString(NEXT.incrementAndGet());
    }
}
