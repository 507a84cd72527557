/*
 * A request that asks for a terminal wipe and carries a list of strings to keep. The constructor
 * fills in the type and a fresh random id, so the object is complete without a builder.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class TerminalWipeReq extends TrxReq {
    private final List<String> whiteList;

    public TerminalWipeReq(List<String> whiteList) {
        super(null);
        // The list is stored as given and not copied here.
        Intrinsics.checkNotNullParameter(whiteList, "whiteList");
        this.whiteList = whiteList;
        // Type and id must be set here, because the base getters throw when either one is unset.
        setType$api_release(Type.TERMINAL_WIPE);
        setId$api_release(UtilsKt.getRandomId());
    }

    public final List<String> getWhiteList() {
        return this.whiteList;
    }
}
