/*
 * Collects the fields of a card payment result through chained with-methods and checks them in
 * create(). It then hands off to a subclass's createResponse(), which copies the fields into a
 * concrete response object. Public with-methods reject null for most fields and return the builder
 * so calls can chain; protected getters and setters let subclasses read and change the same state.
 * The with-calls may come in any order, because the checks run only in create(), which must be
 * called last.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.CardEntryMode;
import cz.mivebex.orchestrator.api.CardholderVerificationMethod;
import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.FinancialResult;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.Token;

import java.util.List;
import java.util.Objects;

/**
 * Base class for builders of financial results.
 */
public abstract class FinancialResBuilder<T> {

    /**
     * Request identifier; create() refuses to build without it, and withId rejects null.
     */
    private String id;

    /**
     * Outcome of the operation; its approved() flag decides in create() whether the card-related
     * fields below are mandatory.
     */
    private FinancialResult result;

    /**
     * Optional text; withResultMessage accepts null and create() never checks it.
     */
    private String resultMessage;

    /**
     * Stored as a string without parsing or format checks; create() does not require it.
     */
    private String authDateTime;

    /**
     * Required for every result, approved or not.
     */
    private Currency currency;

    /**
     * Boxed so that null can mean not set, which create() rejects; withTotalAmount takes a
     * primitive long, so any value it stores is non-null.
     */
    private Long totalAmount;

    /**
     * Required for every result, approved or not.
     */
    private String terminalId;

    /**
     * Required only when the result is approved.
     */
    private String cardNumber;

    private String cardProduct;

    /**
     * Required when approved, and also decides whether aid is required: only CHIP and CONTACTLESS
     * entry demand an AID.
     */
    private CardEntryMode cardEntryMode;

    /**
     * Required only when the result is approved.
     */
    private String approvalCode;

    /**
     * Required only on approved results whose entry mode is CHIP or CONTACTLESS; otherwise it may
     * stay null.
     */
    private String aid;

    private String issuerCountryCode;

    /**
     * Required only when the result is approved.
     */
    private String sequenceNumber;

    /**
     * Optional; withMerchantReceipt accepts null, unlike most other with-methods.
     */
    private Receipt merchantReceipt;

    private Receipt customerReceipt;

    /**
     * Defaults to NONE, so a response carries a verification method even when no with-call sets
     * one.
     */
    private CardholderVerificationMethod cardholderVerificationMethod = CardholderVerificationMethod.NONE;

    /**
     * Defaults to false when never set.
     */
    private boolean signatureVerificationNeeded;

    /**
     * Stays null unless set; the subclasses in this package replace null with an empty list when
     * building.
     */
    private List<Token> tokens;

    private String hostResponseCode;

    /**
     * A primitive that defaults to 0, so create() cannot tell an unset batch number from a zero
     * one and does not check it.
     */
    private int batchNumber;

    /**
     * Like batchNumber, defaults to 0 and is never checked by create().
     */
    private int receiptNumber;

    /**
     * Subclasses build the concrete response from the getters here; when it is reached through
     * create(), id, result, currency, totalAmount and terminalId are already known to be non-null.
     */
    public abstract T createResponse();

    /**
     * Validates in two tiers and then delegates; the first missing field throws
     * IllegalStateException and nothing is built. The five base fields are checked for every
     * result. Card fields are checked only when result.approved() is true. For example, an
     * approved CHIP result without aid fails with "AID not set.", while the same result with a
     * MAGSTRIPE-like mode that is neither CHIP nor CONTACTLESS passes without it. A result that is
     * not approved needs only the five base fields.
     */
    public final T create() {
        if (id == null) {
            throw new IllegalStateException("ID is not set.");
        }
        if (result == null) {
            throw new IllegalStateException("Result is not set.");
        }
        if (currency == null) {
            throw new IllegalStateException("Currency is not set.");
        }
        if (totalAmount == null) {
            throw new IllegalStateException("Total Amount is not set.");
        }
        if (terminalId == null) {
            throw new IllegalStateException("Terminal ID is not set.");
        }
        // Card details are mandatory only for approved results; a result that is not approved
        // skips this whole block.
        if (Objects.requireNonNull(result).approved()) {
            if (cardNumber == null) {
                throw new IllegalStateException("Card Number is not set.");
            }
            if (Objects.requireNonNull(result).approved() && cardProduct == null) {
                throw new IllegalStateException("Card Product is not set.");
            }
            if (Objects.requireNonNull(result).approved() && cardEntryMode == null) {
                throw new IllegalStateException("Card Entry Mode is not set.");
            }
            if (Objects.requireNonNull(result).approved() && approvalCode == null) {
                throw new IllegalStateException("Approval code is not set.");
            }
            if (Objects.requireNonNull(result).approved() && sequenceNumber == null) {
                throw new IllegalStateException("Sequence number is not set.");
            }
            if (Objects.requireNonNull(result).approved()) {
                // The AID is demanded only for chip and contactless entry; every other entry mode
                // may leave it null.
                if (cardEntryMode == CardEntryMode.CHIP || cardEntryMode == CardEntryMode.CONTACTLESS) {
                    if (aid == null) {
                        throw new IllegalStateException("AID not set.");
                    }
                }
            }
        }
        // Reached only after every applicable check has passed, so the subclass receives a
        // consistent set of fields.
        return createResponse();
    }

    /**
     * Protected getters expose the collected state to createResponse() implementations; each
     * returns its field as stored, including null for anything not set.
     */
    protected final String getAid() {
        return aid;
    }

    protected final String getApprovalCode() {
        return approvalCode;
    }

    protected final String getAuthDateTime() {
        return authDateTime;
    }

    protected final int getBatchNumber() {
        return batchNumber;
    }

    protected final CardEntryMode getCardEntryMode() {
        return cardEntryMode;
    }

    protected final String getCardNumber() {
        return cardNumber;
    }

    protected final String getCardProduct() {
        return cardProduct;
    }

    protected final CardholderVerificationMethod getCardholderVerificationMethod() {
        return cardholderVerificationMethod;
    }

    protected final Currency getCurrency() {
        return currency;
    }

    protected final Receipt getCustomerReceipt() {
        return customerReceipt;
    }

    protected final String getHostResponseCode() {
        return hostResponseCode;
    }

    protected final String getId() {
        return id;
    }

    protected final String getIssuerCountryCode() {
        return issuerCountryCode;
    }

    protected final Receipt getMerchantReceipt() {
        return merchantReceipt;
    }

    protected final int getReceiptNumber() {
        return receiptNumber;
    }

    protected final FinancialResult getResult() {
        return result;
    }

    protected final String getResultMessage() {
        return resultMessage;
    }

    protected final String getSequenceNumber() {
        return sequenceNumber;
    }

    protected final boolean getSignatureVerificationNeeded() {
        return signatureVerificationNeeded;
    }

    protected final String getTerminalId() {
        return terminalId;
    }

    /**
     * May return null when no tokens were set, so callers must substitute a default.
     */
    protected final List<Token> getTokens() {
        return tokens;
    }

    /**
     * Returns null until a total amount is set.
     */
    protected final Long getTotalAmount() {
        return totalAmount;
    }

    /**
     * Protected setters assign fields directly, without the null checks of the public
     * with-methods, so a subclass can clear a field back to null; create() then rejects it if that
     * field is mandatory.
     */
    protected final void setAid(String aid) {
        this.aid = aid;
    }

    protected final void setApprovalCode(String approvalCode) {
        this.approvalCode = approvalCode;
    }

    protected final void setAuthDateTime(String authDateTime) {
        this.authDateTime = authDateTime;
    }

    protected final void setBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
    }

    protected final void setCardEntryMode(CardEntryMode cardEntryMode) {
        this.cardEntryMode = cardEntryMode;
    }

    protected final void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    protected final void setCardProduct(String cardProduct) {
        this.cardProduct = cardProduct;
    }

    protected final void setCardholderVerificationMethod(CardholderVerificationMethod cardholderVerificationMethod) {
        this.cardholderVerificationMethod = cardholderVerificationMethod;
    }

    protected final void setCurrency(Currency currency) {
        this.currency = currency;
    }

    protected final void setCustomerReceipt(Receipt customerReceipt) {
        this.customerReceipt = customerReceipt;
    }

    protected final void setHostResponseCode(String hostResponseCode) {
        this.hostResponseCode = hostResponseCode;
    }

    protected final void setId(String id) {
        this.id = id;
    }

    protected final void setIssuerCountryCode(String issuerCountryCode) {
        this.issuerCountryCode = issuerCountryCode;
    }

    protected final void setMerchantReceipt(Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    protected final void setReceiptNumber(int receiptNumber) {
        this.receiptNumber = receiptNumber;
    }

    protected final void setResult(FinancialResult result) {
        this.result = result;
    }

    protected final void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    protected final void setSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    protected final void setSignatureVerificationNeeded(boolean signatureVerificationNeeded) {
        this.signatureVerificationNeeded = signatureVerificationNeeded;
    }

    protected final void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    protected final void setTokens(List<Token> tokens) {
        this.tokens = tokens;
    }

    protected final void setTotalAmount(Long totalAmount) {
        this.totalAmount = totalAmount;
    }

    /**
     * Most public with-methods wrap the argument in Objects.requireNonNull, so a null fails at
     * once with a NullPointerException naming the field, rather than later in create().
     */
    public final FinancialResBuilder<T> withAid(String aid) {
        this.aid = Objects.requireNonNull(aid, "aid");
        return this;
    }

    public final FinancialResBuilder<T> withApprovalCode(String approvalCode) {
        this.approvalCode = Objects.requireNonNull(approvalCode, "approvalCode");
        return this;
    }

    public final FinancialResBuilder<T> withAuthDateTime(String authDateTime) {
        this.authDateTime = Objects.requireNonNull(authDateTime, "authDateTime");
        return this;
    }

    /**
     * No range check, so zero and negative values are stored as given.
     */
    public final FinancialResBuilder<T> withBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    public final FinancialResBuilder<T> withCardEntryMode(CardEntryMode cardEntryMode) {
        this.cardEntryMode = Objects.requireNonNull(cardEntryMode, "cardEntryMode");
        return this;
    }

    public final FinancialResBuilder<T> withCardNumber(String cardNumber) {
        this.cardNumber = Objects.requireNonNull(cardNumber, "cardNumber");
        return this;
    }

    public final FinancialResBuilder<T> withCardProduct(String cardProduct) {
        this.cardProduct = Objects.requireNonNull(cardProduct, "cardProduct");
        return this;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * are seen when the response is built.
     */
    public final FinancialResBuilder<T> withCardTokens(List<Token> tokens) {
        this.tokens = Objects.requireNonNull(tokens, "tokens");
        return this;
    }

    public final FinancialResBuilder<T> withCardholderVerificationMethod(CardholderVerificationMethod cardholderVerificationMethod) {
        this.cardholderVerificationMethod = Objects.requireNonNull(cardholderVerificationMethod, "cardholderVerificationMethod");
        return this;
    }

    public final FinancialResBuilder<T> withCurrency(Currency currency) {
        this.currency = Objects.requireNonNull(currency, "currency");
        return this;
    }

    /**
     * Accepts null, which lets a caller clear a receipt set earlier.
     */
    public final FinancialResBuilder<T> withCustomerReceipt(Receipt customerReceipt) {
        this.customerReceipt = customerReceipt;
        return this;
    }

    public final FinancialResBuilder<T> withHostResponseCode(String hostResponseCode) {
        this.hostResponseCode = Objects.requireNonNull(hostResponseCode, "hostResponseCode");
        return this;
    }

    public final FinancialResBuilder<T> withId(String id) {
        this.id = Objects.requireNonNull(id, "id");
        return this;
    }

    public final FinancialResBuilder<T> withIssuerCountryCode(String issuerCountryCode) {
        this.issuerCountryCode = Objects.requireNonNull(issuerCountryCode, "issuerCountryCode");
        return this;
    }

    /**
     * Accepts null, like withCustomerReceipt.
     */
    public final FinancialResBuilder<T> withMerchantReceipt(Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
        return this;
    }

    public final FinancialResBuilder<T> withReceiptNumber(int receiptNumber) {
        this.receiptNumber = receiptNumber;
        return this;
    }

    public final FinancialResBuilder<T> withResult(FinancialResult result) {
        this.result = Objects.requireNonNull(result, "result");
        return this;
    }

    /**
     * Accepts null; the message is optional.
     */
    public final FinancialResBuilder<T> withResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
        return this;
    }

    public final FinancialResBuilder<T> withSequenceNumber(String sequenceNumber) {
        this.sequenceNumber = Objects.requireNonNull(sequenceNumber, "sequenceNumber");
        return this;
    }

    /**
     * Sets signatureVerificationNeeded, which stays false if this is never called.
     */
    public final FinancialResBuilder<T> withSignatureVerification(boolean signatureVerificationNeeded) {
        this.signatureVerificationNeeded = signatureVerificationNeeded;
        return this;
    }

    public final FinancialResBuilder<T> withTerminalId(String terminalId) {
        this.terminalId = Objects.requireNonNull(terminalId, "terminalId");
        return this;
    }

    /**
     * The long is autoboxed into the Long field, so this always sets a non-null amount; zero and
     * negative amounts pass unchecked.
     */
    public final FinancialResBuilder<T> withTotalAmount(long totalAmount) {
        this.totalAmount = totalAmount;
        return this;
    }
}
