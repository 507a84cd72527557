/*
 * Immutable pre-financial response carrying an optional insurance amount; the constructor tags it
 * as Type.PRE_FIN with PreFinResType.INSURANCE, so getPreFinResType$api_release does not throw for
 * it.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.PreFinResType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pre-financial response in which additional insurance will be requested by user.
 */
public final class InsurancePreFinRes extends PreFinRes {

    private final Long amount;

    public InsurancePreFinRes(String resId, Long amount) {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");

        // amount is a boxed Long and may be null; only resId is checked.
        this.amount = amount;

        setId$api_release(resId);
        setType$api_release(Type.PRE_FIN);
        setPreFinResType$api_release(PreFinResType.INSURANCE);
    }

    /**
     * Returns insurance amount.
     */
    public final Long getAmount() {
        return amount;
    }
}
