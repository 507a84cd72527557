/*
 * Matches event-result broadcasts to pending callbacks by event id, with a timeout for each id.
 * addHandler stores the callback and starts an RxJava timer whose TimeoutConsumer calls
 * handleTimeout. Whichever of onReceive or the timer first removes the id from handlers, while
 * holding the receiver's lock, delivers the outcome, and the other then finds nothing to report.
 * Both maps are only read or changed while synchronized on this receiver.
 */
package cz.mivebex.orchestrator.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cz.mivebex.orchestrator.api.request.UtilsKt;
import cz.mivebex.orchestrator.api.response.ErrorType;
import cz.mivebex.orchestrator.api.response.EventErrorResult;
import cz.mivebex.orchestrator.api.response.EventResult;
import cz.mivebex.orchestrator.api.response.IEventResulHandler;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class EventResultReceiver extends BroadcastReceiver {
    private final String TAG = "ORCHESTRATOR-API-EVENT";

    /**
     * Both maps are keyed by event id; an entry lives from addHandler until a result or the
     * timeout removes it.
     */
    private final Map<String, Disposable> disposables = new LinkedHashMap<>();
    private final Map<String, IEventResulHandler> handlers = new LinkedHashMap<>();

    // Called when the timer of a pending handler expires before a result arrived
    static void handleTimeout(EventResultReceiver receiver, String id, IEventResulHandler handler, Long tick) {
        // The handler entry is removed before handle is called, so only one outcome is reported.
        IEventResulHandler pending;
        synchronized (receiver) {
            receiver.disposables.remove(id);
            pending = receiver.handlers.remove(id);
        }
        if (pending != null) {
            handler.handle(new EventErrorResult(id, ErrorType.TIMEOUT));
        }
    }

    /**
     * The timeout counts from this call: 30 schedules a TIMEOUT error about 30 seconds later
     * unless a result with this id arrives first. The timer emits on RxJava's computation
     * scheduler, so a timeout reaches the handler off the main thread.
     */
    public final void addHandler(String id, long timeoutSeconds, IEventResulHandler handler) {
        synchronized (this) {
            handlers.put(id, handler);
            // The timer is started while the lock is held, and handleTimeout needs the same lock,
            // so even a zero timeout sees both map entries in place.
            Disposable disposable = Observable.timer(timeoutSeconds, TimeUnit.SECONDS)
                    .subscribe(new TimeoutConsumer(this, id, handler));
            disposables.put(id, disposable);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !"orchestrator.financial.event.response".equals(intent.getAction())) {
            return;
        }
        String resultString = intent.getStringExtra("RESPONSE");
        EventResult result = null;
        if (resultString != null) {
            result = UtilsKt.getGson().fromJson(resultString, EventResult.class);
        }
        if (result == null) {
            Log.w(TAG, "Received event result: null");
            return;
        }
        Log.d(TAG, "Received event result: " + result);
        Disposable disposable;
        IEventResulHandler handler;
        synchronized (this) {
            // This only logs; execution continues, and the removals below simply return null.
            if (handlers.get(result.getId()) == null) {
                Log.w(TAG, "No handler to process, timeout probably expired.");
            }
            // Removing the handler under the lock stops a timeout from being reported for a result that arrived.
            disposable = disposables.remove(result.getId());
            handler = handlers.remove(result.getId());
        }
        if (disposable != null) {
            // Disposing outside the lock cancels the pending timer; if the timer has already
            // fired, handleTimeout finds no handler left and reports nothing.
            disposable.dispose();
        }
        if (handler != null) {
            // The handler runs outside the lock, on the thread that delivered the broadcast.
            handler.handle(result);
        }
    }
}
