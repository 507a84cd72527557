/*
 * Fluent builder for CancellationRes carrying a FinancialResult. create requires id, result, total
 * amount and terminal ID, tested in that order, and throws IllegalStateException naming the first
 * missing one. Everything else, including currency, is copied as it stands. The cardholder
 * verification method starts as NONE and its setter refuses null, so the response never gets a
 * null method from this builder. Builder state persists across create calls.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.CardholderVerificationMethod;
import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.FinancialResult;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.response.CancellationRes;

import kotlin.jvm.internal.Intrinsics;

public final class CancellationResBuilder {

    private String approvalCode;
    private String authDateTime;
    /**
     * Default used when withCardholderVerificationMethod is never called.
     */
    private CardholderVerificationMethod cardholderVerificationMethod = CardholderVerificationMethod.NONE;
    private Currency currency;
    private Receipt customerReceipt;
    private String hostResponseCode;
    private String id;
    private Receipt merchantReceipt;
    private FinancialResult result;
    private String resultMessage;
    private String sequenceNumber;
    private String terminalId;
    /**
     * Boxed so that an unset amount (null) differs from a real amount of 0; withTotalAmount(0)
     * passes the check in create.
     */
    private Long totalAmount;
    /**
     * batchNumber and receiptNumber are primitive and reach the response as 0 if never set.
     */
    private int batchNumber;
    private int receiptNumber;

    /**
     * For example, a builder given only withId and withResult fails with "Total Amount is not
     * set." Adding withTotalAmount(1500) moves the failure to "Terminal ID is not set."
     */
    public final CancellationRes create() {
        if (this.id == null) {
            throw new IllegalStateException("ID is not set.");
        } else if (this.result == null) {
            throw new IllegalStateException("Result is not set.");
        } else if (this.totalAmount == null) {
            throw new IllegalStateException("Total Amount is not set.");
        } else if (this.terminalId != null) {
            CancellationRes cancellationRes = new CancellationRes();

            String id = this.id;
            Intrinsics.checkNotNull(id);
            cancellationRes.setId$api_release(id);

            FinancialResult financialResult = this.result;
            Intrinsics.checkNotNull(financialResult);
            cancellationRes.setResult$api_release(financialResult);

            cancellationRes.setResultMessage$api_release(this.resultMessage);

            cancellationRes.setAuthDateTime$api_release(this.authDateTime);

            // Currency is not checked, so a cancellation built without withCurrency gets a null
            // currency.
            cancellationRes.setCurrency$api_release(this.currency);

            Long totalAmount = this.totalAmount;
            Intrinsics.checkNotNull(totalAmount);
            cancellationRes.setTotalAmount$api_release(totalAmount);

            String terminalId = this.terminalId;
            Intrinsics.checkNotNull(terminalId);
            cancellationRes.setTerminalId$api_release(terminalId);

            // The optional strings and receipts from here on are passed through without checks and
            // may be null.
            cancellationRes.setApprovalCode$api_release(this.approvalCode);

            cancellationRes.setMerchantReceipt$api_release(this.merchantReceipt);

            cancellationRes.setCustomerReceipt$api_release(this.customerReceipt);

            cancellationRes.setSequenceNumber$api_release(this.sequenceNumber);

            cancellationRes.setHostResponseCode$api_release(this.hostResponseCode);

            cancellationRes.setBatchNumber$api_release(this.batchNumber);

            cancellationRes.setReceiptNumber$api_release(this.receiptNumber);

            // Never null here, given the NONE default and the null check in its setter.
            cancellationRes.setCardholderVerificationMethod$api_release(this.cardholderVerificationMethod);
            return cancellationRes;
        } else {
            throw new IllegalStateException("Terminal ID is not set.");
        }
    }

    public final CancellationResBuilder withApprovalCode(String approvalCode) {
        Intrinsics.checkNotNullParameter(approvalCode, "approvalCode");
        this.approvalCode = approvalCode;
        return this;
    }

    public final CancellationResBuilder withAuthDateTime(String authDateTime) {
        Intrinsics.checkNotNullParameter(authDateTime, "authDateTime");
        this.authDateTime = authDateTime;
        return this;
    }

    public final CancellationResBuilder withBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    public final CancellationResBuilder withCardholderVerificationMethod(
            CardholderVerificationMethod cardholderVerificationMethod) {
        // Refuses null, so the NONE default can be replaced but not erased.
        Intrinsics.checkNotNullParameter(cardholderVerificationMethod, "cardholderVerificationMethod");
        this.cardholderVerificationMethod = cardholderVerificationMethod;
        return this;
    }

    public final CancellationResBuilder withCurrency(Currency currency) {
        Intrinsics.checkNotNullParameter(currency, "currency");
        this.currency = currency;
        return this;
    }

    public final CancellationResBuilder withCustomerReceipt(Receipt receipt) {
        // No null check, so passing null clears a receipt set before; the same holds for
        // withMerchantReceipt and withResultMessage.
        this.customerReceipt = receipt;
        return this;
    }

    public final CancellationResBuilder withHostResponseCode(String hostResponseCode) {
        Intrinsics.checkNotNullParameter(hostResponseCode, "hostResponseCode");
        this.hostResponseCode = hostResponseCode;
        return this;
    }

    public final CancellationResBuilder withId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        return this;
    }

    public final CancellationResBuilder withMerchantReceipt(Receipt receipt) {
        this.merchantReceipt = receipt;
        return this;
    }

    public final CancellationResBuilder withReceiptNumber(int receiptNumber) {
        this.receiptNumber = receiptNumber;
        return this;
    }

    public final CancellationResBuilder withResult(FinancialResult financialResult) {
        Intrinsics.checkNotNullParameter(financialResult, "result");
        this.result = financialResult;
        return this;
    }

    public final CancellationResBuilder withResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    public final CancellationResBuilder withSequenceNumber(String sequenceNumber) {
        Intrinsics.checkNotNullParameter(sequenceNumber, "sequenceNumber");
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    public final CancellationResBuilder withTerminalId(String terminalId) {
        Intrinsics.checkNotNullParameter(terminalId, "terminalId");
        this.terminalId = terminalId;
        return this;
    }

    public final CancellationResBuilder withTotalAmount(long totalAmount) {
        // Boxes the primitive, so after any call the amount check in create passes, even for 0 or
        // a negative value.
        this.totalAmount = Long.valueOf(totalAmount);
        return this;
    }

}
