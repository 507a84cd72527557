/*
 * Adapter given to the RxJava timer in EventResultReceiver.addHandler. When the timer emits, it
 * forwards the receiver, event id and handler captured at registration to handleTimeout, which
 * reports a TIMEOUT only if the id is still pending.
 */
package cz.mivebex.orchestrator.api.receiver;

import cz.mivebex.orchestrator.api.response.IEventResulHandler;

import io.reactivex.rxjava3.functions.Consumer;

public final class TimeoutConsumer implements Consumer<Long> {
    public final EventResultReceiver receiver;
    public final String eventId;
    public final IEventResulHandler handler;

    public TimeoutConsumer(EventResultReceiver receiver, String eventId, IEventResulHandler handler) {
        this.receiver = receiver;
        this.eventId = eventId;
        this.handler = handler;
    }

    @Override
    public void accept(Long tick) {
        EventResultReceiver.handleTimeout(receiver, eventId, handler, tick);
    }
}
