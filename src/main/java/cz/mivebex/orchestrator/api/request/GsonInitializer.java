/*
 * Builds the one Gson instance used for request and response payloads, so that Event and
 * EventResult hierarchies can be read and written through a JSON property named "type". The class
 * is a zero-argument function object. UtilsKt passes INSTANCE to a lazy holder, which calls invoke
 * once and caches the Gson it returns. invoke registers two RuntimeTypeAdapterFactory instances,
 * and each one maps an enum constant's name to a concrete subclass.
 */
package cz.mivebex.orchestrator.api.request;

import com.google.gson.typeadapters.RuntimeTypeAdapterFactory;
import cz.mivebex.orchestrator.api.response.EventBooleanResult;
import cz.mivebex.orchestrator.api.response.EventEmptyResult;
import cz.mivebex.orchestrator.api.response.EventErrorResult;
import cz.mivebex.orchestrator.api.response.EventIntResult;
import cz.mivebex.orchestrator.api.response.EventResult;
import cz.mivebex.orchestrator.api.response.EventResultType;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class GsonInitializer extends Lambda<Gson> implements Function0<Gson> {
    public static final GsonInitializer INSTANCE = new GsonInitializer();

    GsonInitializer() {
        super(0);
    }

    @Override
    public final Gson invoke() {
        // The third argument true keeps the "type" property in the JSON when reading and writing,
        // so each subtype's own type field must hold the label. For example, {"type":"PRINT"} read
        // as Event gives a PrintEvent, and a label not registered here fails to parse.
        RuntimeTypeAdapterFactory eventFactory = RuntimeTypeAdapterFactory.of(Event.class, "type", true)
                .registerSubtype(ShowTextEvent.class, EventType.SHOW.name())
                .registerSubtype(PrintEvent.class, EventType.PRINT.name())
                .registerSubtype(ConfirmEvent.class, EventType.CONFIRM.name())
                .registerSubtype(SelectEvent.class, EventType.SELECT.name());
        // If the chain ever yields null, this fails at once and uses the expression text as its
        // message.
        Intrinsics.checkNotNullExpressionValue(eventFactory, "of(Event::class.java, \"type\", true)" + "\n            .registerSubtype(ShowTextEvent::class.java, EventType.SHOW.name)" + "\n            .registerSubtype(PrintEvent::class.java, EventType.PRINT.name)" + "\n            .registerSubtype(ConfirmEvent::class.java, EventType.CONFIRM.name)" + "\n            .registerSubtype(SelectEvent::class.java, EventType.SELECT.name)");
        // Works the same way as the Event factory, keyed by EventResultType names, so
        // {"type":"INTEGER"} read as EventResult gives an EventIntResult.
        RuntimeTypeAdapterFactory resultFactory = RuntimeTypeAdapterFactory.of(EventResult.class, "type", true)
                .registerSubtype(EventErrorResult.class, EventResultType.ERROR.name())
                .registerSubtype(EventEmptyResult.class, EventResultType.EMPTY.name())
                .registerSubtype(EventIntResult.class, EventResultType.INTEGER.name())
                .registerSubtype(EventBooleanResult.class, EventResultType.BOOLEAN.name());
        Intrinsics.checkNotNullExpressionValue(resultFactory, "of(EventResult::class.java, \"type\", true)" + "\n            .registerSubtype(EventErrorResult::class.java, EventResultType.ERROR.name)" + "\n            .registerSubtype(EventEmptyResult::class.java, EventResultType.EMPTY.name)" + "\n            .registerSubtype(EventIntResult::class.java, EventResultType.INTEGER.name)" + "\n            .registerSubtype(EventBooleanResult::class.java, EventResultType.BOOLEAN.name)");
        // Both factories go on one builder, so every Event or EventResult nested inside a payload
        // is also resolved by its label.
        return new GsonBuilder().registerTypeAdapterFactory(eventFactory).registerTypeAdapterFactory(resultFactory).create();
    }
}
