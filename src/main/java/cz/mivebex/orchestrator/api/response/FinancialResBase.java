/*
 * Shared base for financial responses holding terminalId, authDateTime, merchant receipt, result
 * message and transaction type. Public getters read through the $api_release getters, and fields
 * are filled through the $api_release setters. terminalId and transactionType are required: their
 * setters reject null and their getters throw until a value is set. The other three fields are
 * nullable and stored as given.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.TransactionType;

import kotlin.jvm.internal.Intrinsics;

public class FinancialResBase extends TrxRes {
    /**
     * Public, with no default, so getTerminalId throws until the setter or a direct assignment
     * stores a value.
     */
    public String terminalId;

    public final String getTerminalId() {
        return this.getTerminalId$api_release();
    }

    /**
     * Kept as a String, with no parsing or format check.
     */
    private String authDateTime;

    public final String getAuthDateTime() {
        return this.getAuthDateTime$api_release();
    }

    public final void setAuthDateTime$api_release(String authDateTime) {
        this.authDateTime = authDateTime;
    }

    private Receipt merchantReceipt;
    public final Receipt getMerchantReceipt() {
        return this.getMerchantReceipt$api_release();
    }

    private String resultMessage;
    public final String getResultMessage() {
        return this.getResultMessage$api_release();
    }

    /**
     * Public, with no default; the FinancialRes subclasses here set it in their constructors, so
     * their getters have a value at once.
     */
    public TransactionType transactionType;
    public FinancialResBase() {
        super(null);
    }

    /**
     * terminalId and transactionType have no default. Their getters never return null, since throw
     * null raises a NullPointerException if Intrinsics.throwUninitializedPropertyAccessException returns.
     */
    public final String getTerminalId$api_release() {
        if (this.terminalId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("terminalId");
            throw null;
        }
        return this.terminalId;
    }

    public final void setTerminalId$api_release(String terminalId) {
        Intrinsics.checkNotNullParameter(terminalId, "<set-?>");
        this.terminalId = terminalId;
    }

    public final String getAuthDateTime$api_release() {
        return this.authDateTime;
    }

    public final Receipt getMerchantReceipt$api_release() {
        return this.merchantReceipt;
    }

    public final void setMerchantReceipt$api_release(Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    public final String getResultMessage$api_release() {
        return this.resultMessage;
    }

    public final void setResultMessage$api_release(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public TransactionType getTransactionType$api_release() {
        if (this.transactionType == null) {
            Intrinsics.throwUninitializedPropertyAccessException("transactionType");
            throw null;
        }
        return this.transactionType;
    }

    /**
     * Not final, so a subclass may override how the transaction type is stored.
     */
    public void setTransactionType$api_release(TransactionType transactionType) {
        Intrinsics.checkNotNullParameter(transactionType, "<set-?>");
        this.transactionType = transactionType;
    }

}
