package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.CardEntryMode;
import cz.mivebex.orchestrator.api.CardholderVerificationMethod;
import cz.mivebex.orchestrator.api.FinancialResult;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.Token;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Shared state of card payment responses. Each field has a public getter and an $api_release
 * getter that read the same value. Setters exist only in the $api_release form.
 */
public abstract class PaymentRes extends FinancialRes {

    private String aid;

    private String approvalCode;

    /**
     * Numeric fields start at 0. A batch number, receipt number or total amount of 0 cannot be
     * told apart from one never set.
     */
    private int batchNumber;

    private CardEntryMode cardEntryMode;

    private String cardNumber;

    private String cardProduct;

    /**
     * Starts as NONE rather than null, so the getter has a value before any setter runs.
     */
    private CardholderVerificationMethod cardholderVerificationMethod = CardholderVerificationMethod.NONE;

    private Receipt customerReceipt;

    private String hostResponseCode;

    private String issuerCountryCode;

    private int receiptNumber;

    /**
     * Starts as DECLINED, so a response whose result is never set reads as declined, not approved.
     */
    private FinancialResult result = FinancialResult.DECLINED;

    private String sequenceNumber;

    private boolean signatureVerificationNeeded;

    private long totalAmount;

    /**
     * Set at construction rather than left null. setTokens$api_release replaces the list
     * reference.
     */
    private List<Token> tokens = CollectionsKt.emptyList();

    /**
     * Constructor taking the Kotlin default-constructor marker.
     */
    public PaymentRes(DefaultConstructorMarker marker) {
        // The marker is ignored and the call only forwards to the private constructor. This is why
        // every subclass here can pass null.
        this();
    }

    /**
     * AID (Application Identifier)
     */
    public final String getAid() {
        return aid;
    }

    /**
     * Field {@link #aid}
     *
     * @suppress
     */
    public final String getAid$api_release() {
        return aid;
    }

    /**
     * Authorization code returned by referral issuer.
     */
    public final String getApprovalCode() {
        return approvalCode;
    }

    /**
     * Field {@link #approvalCode}
     *
     * @suppress
     */
    public final String getApprovalCode$api_release() {
        return approvalCode;
    }

    /**
     * Batch number associated with the transaction.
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
     * Card entry mode.
     */
    public final CardEntryMode getCardEntryMode() {
        return cardEntryMode;
    }

    /**
     * Field {@link #cardEntryMode}
     *
     * @suppress
     */
    public final CardEntryMode getCardEntryMode$api_release() {
        return cardEntryMode;
    }

    /**
     * Masked card PAN. <p/> Example: 654321******3210.
     */
    public final String getCardNumber() {
        return cardNumber;
    }

    /**
     * Field {@link #cardNumber}
     *
     * @suppress
     */
    public final String getCardNumber$api_release() {
        return cardNumber;
    }

    public final String getCardProduct() {
        return cardProduct;
    }

    /**
     * Field {@link #cardProduct}
     *
     * @suppress
     */
    public final String getCardProduct$api_release() {
        return cardProduct;
    }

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
     * Host response code.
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

    public final String getIssuerCountryCode() {
        return issuerCountryCode;
    }

    /**
     * Field {@link #issuerCountryCode}
     *
     * @suppress
     */
    public final String getIssuerCountryCode$api_release() {
        return issuerCountryCode;
    }

    /**
     * Receipt number associated with the transaction.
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
    public final FinancialResult getResult() {
        return result;
    }

    /**
     * Field {@link #result}
     *
     * @suppress
     */
    public final FinancialResult getResult$api_release() {
        return result;
    }

    /**
     * Sequence number associated with the transaction.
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
     * The public getter uses the is prefix, while the $api_release getter of the same field uses
     * get.
     */
    public final boolean isSignatureVerificationNeeded() {
        return signatureVerificationNeeded;
    }

    /**
     * Field {@link #signatureVerificationNeeded}
     *
     * @suppress
     */
    public final boolean getSignatureVerificationNeeded$api_release() {
        return signatureVerificationNeeded;
    }

    /**
     * Tokens
     */
    public final List<Token> getTokens() {
        return tokens;
    }

    /**
     * Field {@link #tokens}
     *
     * @suppress
     */
    public final List<Token> getTokens$api_release() {
        return tokens;
    }

    /**
     * Total transaction amount.
     */
    public final long getTotalAmount() {
        return totalAmount;
    }

    /**
     * Field {@link #totalAmount}
     *
     * @suppress
     */
    public final long getTotalAmount$api_release() {
        return totalAmount;
    }

    /**
     * Field {@link #aid}
     *
     * @suppress
     */
    public final void setAid$api_release(String value) {
        // String, int, receipt and entry-mode setters store whatever they are given, including
        // null.
        aid = value;
    }

    /**
     * Field {@link #approvalCode}
     *
     * @suppress
     */
    public final void setApprovalCode$api_release(String value) {
        approvalCode = value;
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
     * Field {@link #cardEntryMode}
     *
     * @suppress
     */
    public final void setCardEntryMode$api_release(CardEntryMode value) {
        cardEntryMode = value;
    }

    /**
     * Field {@link #cardNumber}
     *
     * @suppress
     */
    public final void setCardNumber$api_release(String value) {
        cardNumber = value;
    }

    /**
     * Field {@link #cardProduct}
     *
     * @suppress
     */
    public final void setCardProduct$api_release(String value) {
        cardProduct = value;
    }

    /**
     * Field {@link #cardholderVerificationMethod}
     *
     * @suppress
     */
    public final void setCardholderVerificationMethod$api_release(
            CardholderVerificationMethod value) {
        // Only the verification method, result and tokens setters pass their value through this
        // check.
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
     * Field {@link #issuerCountryCode}
     *
     * @suppress
     */
    public final void setIssuerCountryCode$api_release(String value) {
        issuerCountryCode = value;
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
    public final void setResult$api_release(FinancialResult value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");

        result = value;
    }

    /**
     * Field {@link #sequenceNumber}
     *
     * @suppress
     */
    public final void setSequenceNumber$api_release(String value) {
        sequenceNumber = value;
    }

    /**
     * Field {@link #signatureVerificationNeeded}
     *
     * @suppress
     */
    public final void setSignatureVerificationNeeded$api_release(boolean value) {
        signatureVerificationNeeded = value;
    }

    /**
     * Field {@link #tokens}
     *
     * @suppress
     */
    public final void setTokens$api_release(List<Token> value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");

        tokens = value;
    }

    /**
     * Field {@link #totalAmount}
     *
     * @suppress
     */
    public final void setTotalAmount$api_release(long value) {
        // totalAmount is a long, while batch and receipt numbers are int.
        totalAmount = value;
    }

    /**
     * Private, so the marker constructor is the only way in, and subclasses always call
     * super(null).
     */
    private PaymentRes() {
        super(null);
    }
}
