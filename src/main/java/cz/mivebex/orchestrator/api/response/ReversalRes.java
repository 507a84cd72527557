/*
 * Financial response for a REVERSAL transaction that, unlike the payment responses, keeps its own
 * batch, receipt and sequence numbers, host response code, customer receipt, cardholder
 * verification method and a SimpleResult. Each value has a public getter plus a release getter and
 * setter that read and write the same field. The result has no default, so it must be set before
 * getResult is called; the verification method defaults to NONE and cannot be set to null.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.CardholderVerificationMethod;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class ReversalRes extends FinancialRes {

    /**
     * batchNumber and receiptNumber are plain ints and read as 0 until set.
     */
    private int batchNumber;

    /**
     * Defaulting to NONE means both getters return a value even if the setter is never called.
     */
    private CardholderVerificationMethod cardholderVerificationMethod = CardholderVerificationMethod.NONE;

    /**
     * customerReceipt, hostResponseCode and sequenceNumber have no default and their setters
     * accept null, so their getters may return null.
     */
    private Receipt customerReceipt;

    private String hostResponseCode;

    private int receiptNumber;

    /**
     * Transaction result.
     */
    public SimpleResult result;

    private String sequenceNumber;

    /**
     * The constructor only fixes the type as FINANCIAL and the transaction type as REVERSAL; every
     * other field is left to the release setters.
     */
    public ReversalRes() {
        super(null);
        setType$api_release(Type.FINANCIAL);
        setTransactionType$api_release(TransactionType.REVERSAL);
    }

    /**
     * Field {@link #batchNumber}
     *
     * @suppress
     */
    public final int getBatchNumber() {
        return batchNumber;
    }

    /**
     * Field {@link #batchNumber}
     *
     * @suppress
     */
    public final int getBatchNumber$api_release() {
        return batchNumber;
    }

    /**
     * Field {@link #cardholderVerificationMethod}
     *
     * @suppress
     */
    public final CardholderVerificationMethod getCardholderVerificationMethod() {
        return cardholderVerificationMethod;
    }

    /**
     * Field {@link #cardholderVerificationMethod}
     *
     * @suppress
     */
    public final CardholderVerificationMethod getCardholderVerificationMethod$api_release() {
        return cardholderVerificationMethod;
    }

    /**
     * Field {@link #customerReceipt}
     *
     * @suppress
     */
    public final Receipt getCustomerReceipt() {
        return customerReceipt;
    }

    /**
     * Field {@link #customerReceipt}
     *
     * @suppress
     */
    public final Receipt getCustomerReceipt$api_release() {
        return customerReceipt;
    }

    /**
     * Field {@link #hostResponseCode}
     *
     * @suppress
     */
    public final String getHostResponseCode() {
        return hostResponseCode;
    }

    /**
     * Field {@link #hostResponseCode}
     *
     * @suppress
     */
    public final String getHostResponseCode$api_release() {
        return hostResponseCode;
    }

    /**
     * Field {@link #receiptNumber}
     *
     * @suppress
     */
    public final int getReceiptNumber() {
        return receiptNumber;
    }

    /**
     * Field {@link #receiptNumber}
     *
     * @suppress
     */
    public final int getReceiptNumber$api_release() {
        return receiptNumber;
    }

    /**
     * Transaction result.
     */
    public final SimpleResult getResult() {
        // Delegates to the release getter, so it throws rather than returning null when no result
        // was stored.
        return getResult$api_release();
    }

    /**
     * Field {@link #result}
     *
     * @suppress
     */
    public final SimpleResult getResult$api_release() {
        // The public result field can be assigned directly, including to null, which this check
        // also catches.
        SimpleResult result$api_release = this.result;
        if (result$api_release != null) {
            return result$api_release;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("result");
            // Unreachable, because the call above always throws.
            throw null;
        }
    }

    /**
     * Field {@link #sequenceNumber}
     *
     * @suppress
     */
    public final String getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Field {@link #sequenceNumber}
     *
     * @suppress
     */
    public final String getSequenceNumber$api_release() {
        return sequenceNumber;
    }

    /**
     * Field {@link #batchNumber}
     *
     * @suppress
     */
    public final void setBatchNumber$api_release(int value) {
        batchNumber = value;
    }

    /**
     * Field {@link #cardholderVerificationMethod}
     *
     * @suppress
     */
    public final void setCardholderVerificationMethod$api_release(CardholderVerificationMethod value) {
        // Rejects null so the NONE default can only be replaced by an actual method value.
        Intrinsics.checkNotNullParameter(value, "<set-?>");

        cardholderVerificationMethod = value;
    }

    /**
     * Field {@link #customerReceipt}
     *
     * @suppress
     */
    public final void setCustomerReceipt$api_release(Receipt value) {
        customerReceipt = value;
    }

    /**
     * Field {@link #hostResponseCode}
     *
     * @suppress
     */
    public final void setHostResponseCode$api_release(String value) {
        hostResponseCode = value;
    }

    /**
     * Field {@link #receiptNumber}
     *
     * @suppress
     */
    public final void setReceiptNumber$api_release(int value) {
        receiptNumber = value;
    }

    /**
     * Field {@link #result}
     *
     * @suppress
     */
    public final void setResult$api_release(SimpleResult value) {
        // After a successful call here, getResult returns this value instead of throwing, unless
        // the public field is reassigned.
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.result = value;
    }

    /**
     * Field {@link #sequenceNumber}
     *
     * @suppress
     */
    public final void setSequenceNumber$api_release(String value) {
        sequenceNumber = value;
    }
}
