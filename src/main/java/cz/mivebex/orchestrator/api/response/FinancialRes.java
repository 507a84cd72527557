/*
 * Abstract response base whose only public constructor ignores its DefaultConstructorMarker, which
 * subclasses pass as null.
 */
package cz.mivebex.orchestrator.api.response;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class FinancialRes extends FinancialResBase {
    private FinancialRes() {
    }

    public FinancialRes(DefaultConstructorMarker marker) {
        this();
    }

}
