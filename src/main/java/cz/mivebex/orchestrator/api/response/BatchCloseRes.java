/*
 * Response to a batch close that holds the batch totals, whether the totals matched, the batch
 * number and the result. The constructor fixes type FINANCIAL and transaction type BATCH_CLOSE.
 * The other fields are filled through the $api_release setters, and each one has a public getter
 * and an $api_release getter that return the same field.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.BatchTotals;
import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class BatchCloseRes extends FinancialRes {
    /**
     * May be null; its setter stores any value.
     */
    private BatchTotals batchTotals;
    /**
     * Boxed Boolean, so it reads as true, false or null when never set.
     */
    private Boolean totalsMatch;
    /**
     * Reads as 0 until setBatchNumber$api_release is called.
     */
    private int batchNumber;
    /**
     * Public and without a default, so setResult$api_release has to run before getResult is
     * called.
     */
    public SimpleResult result;

    public final SimpleResult getResult() {
        return this.getResult$api_release();
    }

    public BatchCloseRes() {
        super(null);
        this.setType$api_release(Type.FINANCIAL);
        this.setTransactionType$api_release(TransactionType.BATCH_CLOSE);
    }

    public final BatchTotals getBatchTotals() {
        return this.batchTotals;
    }

    public final BatchTotals getBatchTotals$api_release() {
        return this.batchTotals;
    }

    public final Boolean getTotalsMatch() {
        return this.totalsMatch;
    }

    public final Boolean getTotalsMatch$api_release() {
        return this.totalsMatch;
    }

    public final int getBatchNumber() {
        return this.batchNumber;
    }

    public final int getBatchNumber$api_release() {
        return this.batchNumber;
    }

    public final SimpleResult getResult$api_release() {
        // Reading an unset result never returns null. If Intrinsics.throwUninitializedPropertyAccessException returns, throw null raises a
        // NullPointerException.
        if (this.result == null) {
            Intrinsics.throwUninitializedPropertyAccessException("result");
            throw null;
        }
        return this.result;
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

    public final void setResult$api_release(SimpleResult result) {
        Intrinsics.checkNotNullParameter(result, "<set-?>");
        this.result = result;
    }
}
