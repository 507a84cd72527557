/*
 * Fluent builder for BatchCloseRes. Only id, result and terminal ID are required; create checks
 * them in that order and throws IllegalStateException for the first one missing. The remaining
 * fields are copied as they stand, so unset references arrive as null and an unset batch number as
 * 0. Some with-methods reject null, while withMerchantReceipt and withResultMessage accept it,
 * which lets a caller clear those two.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.BatchTotals;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.response.BatchCloseRes;

import kotlin.jvm.internal.Intrinsics;

public final class BatchCloseResBuilder {

    private BatchTotals batchTotals;
    private String id;
    private SimpleResult result;
    private String resultMessage;
    private String terminalId;
    private String authDateTime;
    private Receipt merchantReceipt;
    /**
     * Boxed and null until withTotalsMatch runs, so the response gets null rather than false when
     * the flag was never given.
     */
    private Boolean totalsMatch;
    /**
     * Primitive, so 0 is passed on when withBatchNumber is never called.
     */
    private int batchNumber;

    public final BatchCloseRes create() {
        if (this.id == null) {
            throw new IllegalStateException("ID is not set.");
        } else if (this.result == null) {
            throw new IllegalStateException("Result is not set.");
        } else if (this.terminalId != null) {
            BatchCloseRes batchCloseRes = new BatchCloseRes();

            String id = this.id;
            Intrinsics.checkNotNull(id);
            batchCloseRes.setId$api_release(id);

            SimpleResult simpleResult = this.result;
            Intrinsics.checkNotNull(simpleResult);
            batchCloseRes.setResult$api_release(simpleResult);

            // resultMessage, authDateTime, the receipt, totals and totalsMatch are optional and
            // are copied without checks, possibly as null.
            batchCloseRes.setResultMessage$api_release(this.resultMessage);

            String terminalId = this.terminalId;
            Intrinsics.checkNotNull(terminalId);
            batchCloseRes.setTerminalId$api_release(terminalId);

            batchCloseRes.setAuthDateTime$api_release(this.authDateTime);

            batchCloseRes.setMerchantReceipt$api_release(this.merchantReceipt);

            batchCloseRes.setBatchTotals$api_release(this.batchTotals);

            batchCloseRes.setTotalsMatch$api_release(this.totalsMatch);

            batchCloseRes.setBatchNumber$api_release(this.batchNumber);

            return batchCloseRes;
        } else {
            throw new IllegalStateException("Terminal ID is not set.");
        }
    }

    public final BatchCloseResBuilder withAuthDateTime(String authDateTime) {
        // Rejects null, so unlike resultMessage, an auth time once set cannot be cleared through
        // this builder.
        Intrinsics.checkNotNullParameter(authDateTime, "authDateTime");
        this.authDateTime = authDateTime;
        return this;
    }

    public final BatchCloseResBuilder withBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    public final BatchCloseResBuilder withBatchTotals(BatchTotals batchTotals) {
        Intrinsics.checkNotNullParameter(batchTotals, "batchTotals");
        this.batchTotals = batchTotals;
        return this;
    }

    public final BatchCloseResBuilder withId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        return this;
    }

    public final BatchCloseResBuilder withMerchantReceipt(Receipt receipt) {
        // Accepts null, which resets a receipt set earlier.
        this.merchantReceipt = receipt;
        return this;
    }

    public final BatchCloseResBuilder withResult(SimpleResult simpleResult) {
        Intrinsics.checkNotNullParameter(simpleResult, "result");
        this.result = simpleResult;
        return this;
    }

    public final BatchCloseResBuilder withResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    public final BatchCloseResBuilder withTerminalId(String terminalId) {
        Intrinsics.checkNotNullParameter(terminalId, "terminalId");
        this.terminalId = terminalId;
        return this;
    }

    public final BatchCloseResBuilder withTotalsMatch(boolean totalsMatch) {
        // Autoboxes the primitive argument, so after this call totalsMatch is never null.
        this.totalsMatch = totalsMatch;
        return this;
    }
}
