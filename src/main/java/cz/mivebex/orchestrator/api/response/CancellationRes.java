/*
 * Response to a cancellation that carries the amount, currency, customer receipt, batch and
 * receipt numbers, approval and host codes, a sequence number, the result and the cardholder
 * verification method. The constructor fixes type FINANCIAL and transaction type CANCELLATION and
 * gives result and verification method non-null defaults. Every other field starts as null or 0
 * until its $api_release setter runs. Each public getter reads its field through the matching
 * $api_release getter, so a change to an $api_release getter changes the public view too.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.CardholderVerificationMethod;
import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.FinancialResult;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class CancellationRes extends FinancialRes {

    /**
     * Null until setCurrency$api_release is called; unlike the currency in DiscountRes, reading it
     * unset returns null rather than throwing.
     */
    private Currency currency;

    /**
     * Primitive long, so an unset amount reads as 0, not null.
     */
    private long totalAmount;

    private Receipt customerReceipt;

    /**
     * batchNumber and receiptNumber are ints that read as 0 until set.
     */
    private int batchNumber;

    private int receiptNumber;

    /**
     * approvalCode, hostResponseCode and sequenceNumber are plain strings with no format or null
     * check here.
     */
    private String approvalCode;

    private String hostResponseCode;

    private String sequenceNumber;

    /**
     * Starts as DECLINED, so a response whose result is never set reports a decline.
     */
    private FinancialResult result;

    /**
     * Starts as NONE, so its getter has a value before any setter runs.
     */
    private CardholderVerificationMethod cardholderVerificationMethod;


    public CancellationRes() {
            super(null);
            this.setType$api_release(Type.FINANCIAL);
            this.setTransactionType$api_release(TransactionType.CANCELLATION);
            result = FinancialResult.DECLINED;
        cardholderVerificationMethod = CardholderVerificationMethod.NONE;
    }

    public final Currency getCurrency$api_release() {
        return currency;
    }

    public final void setCurrency$api_release(final Currency currency) {
        this.currency = currency;
    }

    public final long getTotalAmount$api_release() {
        return totalAmount;
    }

    /**
     * Any long is stored, including a negative one.
     */
    public final void setTotalAmount$api_release(final long totalAmount) {
        this.totalAmount = totalAmount;
    }

    public final Receipt getCustomerReceipt$api_release() {
        return customerReceipt;
    }

    public final void setCustomerReceipt$api_release(final Receipt customerReceipt) {
        this.customerReceipt = customerReceipt;
    }

    public final int getBatchNumber$api_release() {
        return batchNumber;
    }

    public final void setBatchNumber$api_release(final int batchNumber) {
        this.batchNumber = batchNumber;
    }

    public final int getReceiptNumber$api_release() {
        return receiptNumber;
    }

    public final void setReceiptNumber$api_release(final int receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    public final String getApprovalCode$api_release() {
        return approvalCode;
    }

    public final void setApprovalCode$api_release(final String approvalCode) {
        this.approvalCode = approvalCode;
    }

    public final String getHostResponseCode$api_release() {
        return hostResponseCode;
    }

    public final void setHostResponseCode$api_release(final String hostResponseCode) {
        this.hostResponseCode = hostResponseCode;
    }

    public final String getSequenceNumber$api_release() {
        return sequenceNumber;
    }

    public final void setSequenceNumber$api_release(final String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }


    /**
     * Never returns null, since the field starts as DECLINED and its only setter rejects null.
     */
    public final FinancialResult getResult$api_release() {
        return result;
    }

    /**
     * Only this setter and setCardholderVerificationMethod$api_release pass their value to Intrinsics.checkNotNullParameter
     * first. The other setters store any value, including null.
     */
    public final void setResult$api_release(final FinancialResult result) {
        Intrinsics.checkNotNullParameter(result, "<set-?>");
        this.result = result;
    }

    /**
     * The public getters below each delegate to the matching $api_release getter and add no
     * checks.
     */
    public final CardholderVerificationMethod getCardholderVerificationMethod() {
        return getCardholderVerificationMethod$api_release();
    }

    public final Currency getCurrency() {
        return getCurrency$api_release();
    }

    public final long getTotalAmount() {
        return getTotalAmount$api_release();
    }

    public final Receipt getCustomerReceipt() {
        return getCustomerReceipt$api_release();
    }

    public final int getBatchNumber() {
        return getBatchNumber$api_release();
    }

    public final int getReceiptNumber() {
        return getReceiptNumber$api_release();
    }

    public final String getApprovalCode() {
        return getApprovalCode$api_release();
    }

    public final String getHostResponseCode() {
        return getHostResponseCode$api_release();
    }

    public final String getSequenceNumber() {
        return getSequenceNumber$api_release();
    }

    public final FinancialResult getResult() {
        return getResult$api_release();
    }

    public final CardholderVerificationMethod getCardholderVerificationMethod$api_release() {
        return cardholderVerificationMethod;
    }

    /**
     * Rejects null before assigning, so the NONE default can only be replaced by another non-null
     * method.
     */
    public final void setCardholderVerificationMethod$api_release(final CardholderVerificationMethod cardholderVerificationMethod) {
        Intrinsics.checkNotNullParameter(cardholderVerificationMethod, "<set-?>");
        this.cardholderVerificationMethod = cardholderVerificationMethod;
    }
}
