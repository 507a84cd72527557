/*
 * Immutable response to a print request, tagged Type.PRINT, holding a PrintStatus result; the
 * constructor rejects a null resId or result, so getResult never returns null.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class PrintRes extends TrxRes {

    private final PrintStatus result;

    public PrintRes(String resId, PrintStatus result) {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");
        Intrinsics.checkNotNullParameter(result, "result");

        this.result = result;

        setId$api_release(resId);
        setType$api_release(Type.PRINT);
    }

    public final PrintStatus getResult() {
        return result;
    }
}
