/*
 * Collects the fields of a subtotals response through chained with* calls that each store one
 * value and return the same builder. id, result, terminal ID, auth time and batch totals are
 * refused as null when set, while the result message and merchant receipt may be null. create
 * requires id, result and terminal ID, throwing IllegalStateException on the first one missing,
 * then copies all fields into a new SubtotalsRes.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.BatchTotals;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.response.SubtotalsRes;

import kotlin.jvm.internal.Intrinsics;

public final class SubtotalsResBuilder {
    private String id;
    private SimpleResult result;
    private String resultMessage;
    private String terminalId;
    private String authDateTime;
    private Receipt merchantReceipt;
    private BatchTotals batchTotals;
    /**
     * Boxed so that it stays null, meaning not reported, until withTotalsMatch is called.
     */
    private Boolean totalsMatch;
    /**
     * Stays 0 in the response if withBatchNumber is never called.
     */
    private int batchNumber;

    public final SubtotalsResBuilder withId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        return this;
    }

    public final SubtotalsResBuilder withResult(SimpleResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.result = result;
        return this;
    }

    public final SubtotalsResBuilder withResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    public final SubtotalsResBuilder withTerminalId(String terminalId) {
        Intrinsics.checkNotNullParameter(terminalId, "terminalId");
        this.terminalId = terminalId;
        return this;
    }

    public final SubtotalsResBuilder withAuthDateTime(String authDateTime) {
        Intrinsics.checkNotNullParameter(authDateTime, "authDateTime");
        this.authDateTime = authDateTime;
        return this;
    }

    public final SubtotalsResBuilder withMerchantReceipt(Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
        return this;
    }

    public final SubtotalsResBuilder withBatchTotals(BatchTotals batchTotals) {
        // Null is rejected here, but create does not require batch totals, so the response holds
        // null when this is never called.
        Intrinsics.checkNotNullParameter(batchTotals, "batchTotals");
        this.batchTotals = batchTotals;
        return this;
    }

    public final SubtotalsResBuilder withTotalsMatch(boolean totalsMatch) {
        // The primitive argument is autoboxed, so once called the field is never null.
        this.totalsMatch = totalsMatch;
        return this;
    }

    public final SubtotalsResBuilder withBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    /**
     * Fails on the first unset required field in the order id, result, terminal ID; for example,
     * setting only the id gives "Result is not set.".
     */
    public final SubtotalsRes create() {
        if (id == null) {
            throw new IllegalStateException("ID is not set.");
        }
        if (result == null) {
            throw new IllegalStateException("Result is not set.");
        }
        if (terminalId == null) {
            throw new IllegalStateException("Terminal ID is not set.");
        }
        SubtotalsRes response = new SubtotalsRes();

        // The local copy is checked again before use, though the guard above already rejects null.
        String id = this.id;
        Intrinsics.checkNotNull(id);
        response.setId$api_release(id);

        SimpleResult result = this.result;
        Intrinsics.checkNotNull(result);
        response.setResult$api_release(result);

        response.setResultMessage$api_release(resultMessage);

        String terminalId = this.terminalId;
        Intrinsics.checkNotNull(terminalId);
        response.setTerminalId$api_release(terminalId);

        // Unchecked fields pass through as they are, so auth time, receipt, totals and the match
        // flag may be null.
        response.setAuthDateTime$api_release(authDateTime);
        response.setMerchantReceipt$api_release(merchantReceipt);
        response.setBatchTotals$api_release(batchTotals);
        response.setTotalsMatch$api_release(totalsMatch);
        response.setBatchNumber$api_release(batchNumber);

        return response;
    }
}
