/*
 * Subtotals response in the financial response hierarchy. The constructor fixes its type to
 * FINANCIAL and its transaction type to SUBTOTALS. The setters fill a required result plus an
 * optional batch totals object, a totals-match flag and a batch number. getResult throws until
 * setResult$api_release has run.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.BatchTotals;
import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class SubtotalsRes extends FinancialRes {

    /**
     * Public, but read only through getResult$api_release, which refuses null; its setter also
     * rejects null.
     */
    public SimpleResult result;
    private BatchTotals batchTotals;
    /**
     * Boxed, so it stays null until a value is set rather than defaulting to false.
     */
    private Boolean totalsMatch;
    /**
     * Defaults to 0 when no batch number is set.
     */
    private int batchNumber;

    public SubtotalsRes() {
        super(null);
        setType$api_release(Type.FINANCIAL);
        setTransactionType$api_release(TransactionType.SUBTOTALS);
    }

    public final SimpleResult getResult() {
        return getResult$api_release();
    }

    public final SimpleResult getResult$api_release() {
        SimpleResult simpleResult = this.result;
        if (simpleResult != null) {
            return simpleResult;
        }
        // Throws UninitializedPropertyAccessException naming result; the throw null after it is
        // never reached.
        Intrinsics.throwUninitializedPropertyAccessException("result");
        throw null;
    }

    public final BatchTotals getBatchTotals() {
        return batchTotals;
    }

    public final BatchTotals getBatchTotals$api_release() {
        return batchTotals;
    }

    public final Boolean getTotalsMatch() {
        return totalsMatch;
    }

    public final Boolean getTotalsMatch$api_release() {
        return totalsMatch;
    }

    public final int getBatchNumber() {
        return batchNumber;
    }

    public final int getBatchNumber$api_release() {
        return batchNumber;
    }

    public final void setResult$api_release(SimpleResult simpleResult) {
        Intrinsics.checkNotNullParameter(simpleResult, "<set-?>");
        this.result = simpleResult;
    }

    public final void setBatchTotals$api_release(BatchTotals batchTotals) {
        this.batchTotals = batchTotals;
    }

    public final void setTotalsMatch$api_release(Boolean totalsMatch) {
        this.totalsMatch = totalsMatch;
    }

    public final void setBatchNumber$api_release(int batchNumber) {
        this.batchNumber = batchNumber;
    }
}
