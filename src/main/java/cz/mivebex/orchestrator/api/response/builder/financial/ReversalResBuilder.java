/*
 * Collects the fields of a reversal response through chained with* calls, each storing one value
 * and returning the same builder. Setters for required or checked fields reject null at once
 * through Kotlin parameter checks. create then checks that id, result and terminal ID are set,
 * throwing IllegalStateException if not, and copies every field into a new ReversalRes. Calling
 * create again builds another response from whatever the fields hold at that moment.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.CardholderVerificationMethod;
import cz.mivebex.orchestrator.api.Receipt;
import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.response.ReversalRes;

import kotlin.jvm.internal.Intrinsics;

public final class ReversalResBuilder {
    private String id;
    private SimpleResult result;
    private String resultMessage;
    private String terminalId;
    private String authDateTime;
    private Receipt customerReceipt;
    private Receipt merchantReceipt;
    private String sequenceNumber;
    private String hostResponseCode;
    /**
     * Both counters stay 0 in the response when their setters are never called.
     */
    private int batchNumber;
    private int receiptNumber;
    /**
     * Used when withCardholderVerificationMethod is never called, so the response never gets a
     * null method from this builder.
     */
    private CardholderVerificationMethod cardholderVerificationMethod = CardholderVerificationMethod.NONE;

    public final ReversalResBuilder withId(String id) {
        // checkNotNullParameter throws at once on null, so a missing id shows up where it is set
        // and not only in create.
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        return this;
    }

    public final ReversalResBuilder withResult(SimpleResult result) {
        Intrinsics.checkNotNullParameter(result, "result");
        this.result = result;
        return this;
    }

    public final ReversalResBuilder withResultMessage(String resultMessage) {
        // No null check here: the message is optional and passes through as null.
        this.resultMessage = resultMessage;
        return this;
    }

    public final ReversalResBuilder withTerminalId(String terminalId) {
        Intrinsics.checkNotNullParameter(terminalId, "terminalId");
        this.terminalId = terminalId;
        return this;
    }

    public final ReversalResBuilder withAuthDateTime(String authDateTime) {
        Intrinsics.checkNotNullParameter(authDateTime, "authDateTime");
        this.authDateTime = authDateTime;
        return this;
    }

    public final ReversalResBuilder withCustomerReceipt(Receipt customerReceipt) {
        // Both receipts are optional and may be null.
        this.customerReceipt = customerReceipt;
        return this;
    }

    public final ReversalResBuilder withMerchantReceipt(Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
        return this;
    }

    public final ReversalResBuilder withSequenceNumber(String sequenceNumber) {
        Intrinsics.checkNotNullParameter(sequenceNumber, "sequenceNumber");
        this.sequenceNumber = sequenceNumber;
        return this;
    }

    public final ReversalResBuilder withHostResponseCode(String hostResponseCode) {
        Intrinsics.checkNotNullParameter(hostResponseCode, "hostResponseCode");
        this.hostResponseCode = hostResponseCode;
        return this;
    }

    public final ReversalResBuilder withBatchNumber(int batchNumber) {
        this.batchNumber = batchNumber;
        return this;
    }

    public final ReversalResBuilder withReceiptNumber(int receiptNumber) {
        this.receiptNumber = receiptNumber;
        return this;
    }

    public final ReversalResBuilder withCardholderVerificationMethod(CardholderVerificationMethod cardholderVerificationMethod) {
        Intrinsics.checkNotNullParameter(cardholderVerificationMethod, "cardholderVerificationMethod");
        this.cardholderVerificationMethod = cardholderVerificationMethod;
        return this;
    }

    /**
     * Checks run in this order and the first failure wins: with neither id nor result set, the
     * message is "ID is not set.".
     */
    public final ReversalRes create() {
        if (id == null) {
            throw new IllegalStateException("ID is not set.");
        }
        if (result == null) {
            throw new IllegalStateException("Result is not set.");
        }
        if (terminalId == null) {
            throw new IllegalStateException("Terminal ID is not set.");
        }
        ReversalRes response = new ReversalRes();

        // The field is read into a local and checked again before use; the guard above has already
        // rejected null.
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

        // These values are not checked in create, so any setter never called leaves null here even
        // though its setter refuses null.
        response.setAuthDateTime$api_release(authDateTime);
        response.setCustomerReceipt$api_release(customerReceipt);
        response.setMerchantReceipt$api_release(merchantReceipt);
        response.setSequenceNumber$api_release(sequenceNumber);
        response.setHostResponseCode$api_release(hostResponseCode);
        response.setBatchNumber$api_release(batchNumber);
        response.setReceiptNumber$api_release(receiptNumber);
        response.setCardholderVerificationMethod$api_release(cardholderVerificationMethod);

        return response;
    }
}
