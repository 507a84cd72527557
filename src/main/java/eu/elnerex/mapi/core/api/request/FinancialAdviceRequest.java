/*
 * Carries the completion of an earlier pre-authorisation. Its fields are immutable, set through
 * the SuperBuilder and read through fluent getters such as totalAmount().
 */
package eu.elnerex.mapi.core.api.request;

import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.eReceipt.EReceiptAdditionalTextRequest;
import eu.elnerex.mapi.core.payment.preAuthorisation.Environment;
import eu.elnerex.mapi.core.payment.preAuthorisation.PreAuthReferenceRequest;

import java.util.List;

import lombok.experimental.SuperBuilder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Completes (or cancels, with a reason) a pre-authorisation for the final amount.
 */
@Getter
@Accessors(fluent = true)
@SuperBuilder
@ToString
public class FinancialAdviceRequest {
    private final Money totalAmount;
    private final Environment environment;
    private final PreAuthReferenceRequest preAuthReferenceRequest;
    private final List<EReceiptAdditionalTextRequest> eReceiptAdditionalTextRequestList;
    /**
     * Kept as the enum; reasonCode() gives the wire code, for example "02" for NO_DELIVERY.
     */
    private final CancellationReason financialAdviceCancellationReasonCode;

    /**
     * Why a pre-authorisation is cancelled; reasonCode is the code sent to the terminal.
     */
    public enum CancellationReason {
        /**
         * The codes are two-digit strings, so they keep the leading zero that an int would drop.
         */
        CUSTOMER_CANCELLED("01"),
        NO_DELIVERY("02"),
        TECHNICAL_PROBLEM("03");

        private final String reasonCode;

        CancellationReason(String reasonCode) {
            this.reasonCode = reasonCode;
        }

        public String reasonCode() {
            return reasonCode;
        }
    }
}
