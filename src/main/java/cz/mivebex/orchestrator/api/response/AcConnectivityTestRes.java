/*
 * Response to a connectivity test. The constructor fixes type FINANCIAL and transaction type
 * CONNECTIVITY_TEST, and result starts as CANCELLED until setResult$api_release, which rejects
 * null, overwrites it.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class AcConnectivityTestRes extends FinancialRes {
    private SimpleResult result;

    /**
     * The field is private and both of its assignments store non-null values, so this never
     * returns null.
     */
    public final SimpleResult getResult() {
        return getResult$api_release();
    }

    public AcConnectivityTestRes() {
            super(null);
            this.setType$api_release(Type.FINANCIAL);
            this.setTransactionType$api_release(TransactionType.CONNECTIVITY_TEST);
            this.result = SimpleResult.CANCELLED;
    }

    public final SimpleResult getResult$api_release() {
        return this.result;
    }

    public final void setResult$api_release(SimpleResult result) {
        Intrinsics.checkNotNullParameter(result, "<set-?>");
        this.result = result;
    }
}
