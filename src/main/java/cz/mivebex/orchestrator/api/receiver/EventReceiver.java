/*
 * Serves incoming event-request broadcasts. The JSON in the REQUEST extra is parsed with the
 * shared Gson into an Event, dispatched by its concrete subtype to the registered IEventHandler,
 * and the handler's EventResult is broadcast back as JSON in the RESPONSE extra to the target
 * app's package. setHandler must be called before broadcasts arrive, since each broadcast received
 * without a handler is logged and dropped.
 */
package cz.mivebex.orchestrator.api.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import cz.mivebex.orchestrator.api.OrchestratorAPI;
import cz.mivebex.orchestrator.api.request.ConfirmEvent;
import cz.mivebex.orchestrator.api.request.Event;
import cz.mivebex.orchestrator.api.request.PrintEvent;
import cz.mivebex.orchestrator.api.request.SelectEvent;
import cz.mivebex.orchestrator.api.request.ShowTextEvent;
import cz.mivebex.orchestrator.api.request.UtilsKt;
import cz.mivebex.orchestrator.api.response.EventResult;
import cz.mivebex.orchestrator.api.response.IEventHandler;

import kotlin.NoWhenBranchMatchedException;

public final class EventReceiver extends BroadcastReceiver {
    private final String TAG = "ORCHESTRATOR-API-EVENT";

    private IEventHandler handler;

    public final IEventHandler getHandler() {
        return handler;
    }

    public final void setHandler(IEventHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Received action: " + (intent == null ? null : intent.getAction()));
        // The handler check comes before the action check, so with no handler even unrelated
        // intents produce this warning.
        if (this.handler == null) {
            Log.w(TAG, "Handler is null");
            return;
        }
        if (intent == null || !"orchestrator.financial.event.request".equals(intent.getAction())) {
            return;
        }
        String request = intent.getStringExtra("REQUEST");
        Event event = null;
        // A missing REQUEST extra leaves event null, so it is logged and ignored below rather than
        // passed to Gson.
        if (request != null) {
            event = UtilsKt.getGson().fromJson(request, Event.class);
        }
        if (event == null) {
            Log.w(TAG, "Event is null");
            return;
        }
        // The field is read once into a local, so one handler serves the whole dispatch even if
        // setHandler runs meanwhile.
        IEventHandler handler = this.handler;
        EventResult result;
        if (event instanceof ShowTextEvent) {
            result = handler.show((ShowTextEvent) event);
        } else if (event instanceof PrintEvent) {
            result = handler.print((PrintEvent) event);
        } else if (event instanceof SelectEvent) {
            result = handler.select((SelectEvent) event);
        } else if (event instanceof ConfirmEvent) {
            result = handler.confirm((ConfirmEvent) event);
        } else {
            // Any Event subtype other than the four above ends in an unchecked exception thrown
            // out of onReceive, and no response is sent.
            throw new NoWhenBranchMatchedException();
        }
        // Serialization uses a fresh default Gson, not the shared instance used for parsing.
        String response = new Gson().toJson(result);
        Log.d(TAG, "Respond: " + response);
        Intent responseIntent = new Intent("orchestrator.financial.event.response");
        responseIntent.putExtra("RESPONSE", response);
        // Setting the package limits delivery of the response to the target app.
        responseIntent.setPackage(OrchestratorAPI.INSTANCE.getTARGET_APP());
        context.sendBroadcast(responseIntent);
    }
}
