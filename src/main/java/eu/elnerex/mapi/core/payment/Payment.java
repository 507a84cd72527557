package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.api.request.CardCircuitCollectionRequest;
import eu.elnerex.mapi.core.api.request.CardInformation;
import eu.elnerex.mapi.core.payment.eReceipt.EReceiptAdditionalTextRequest;
import eu.elnerex.mapi.core.payment.receipt.AdditionalReceiptTextRequest;
import eu.elnerex.mapi.core.util.Id;

import net.jcip.annotations.Immutable;

import java.math.BigDecimal;
import java.util.List;

import lombok.Builder;
import lombok.Getter;
import lombok.NonNull;
import lombok.ToString;
import lombok.experimental.Accessors;
import lombok.experimental.SuperBuilder;

@SuperBuilder
@Getter
@Accessors(fluent = true)
@ToString
@Immutable
public class Payment {

    /**
     * A payment built without a requestId gets a freshly generated one, which id() returns.
     */
    @Builder.Default
    private String requestId = Id.generate();
    @NonNull
    private final Payment.Type type;
    private final Money amount;
    private final Money tipAmount;
    private final Money cashBackAmount;
    private final String transactionId;
    private final String lastReceiptNumber;
    private final String merchantReference;
    private final String merchantReferenceIdentifier;
    private final String approvalCode;
    private final String additionalHostData;
    /**
     * Payments use SINGLE socket mode unless the builder sets another.
     */
    @Builder.Default
    private SocketMode socketMode = SocketMode.SINGLE;
    private final CardCircuit cardCircuit;
    private final List<EReceiptAdditionalTextRequest> eReceiptAdditionalTextRequestList;
    private final List<AdditionalReceiptTextRequest> additionalReceiptTextRequestList;
    private final String posTimestamp;
    private final CardInformation cardInformation;
    private final String voiceReferralAID;
    private final String paymentCorrelationId;
    private final CardCircuitCollectionRequest cardCircuitCollectionRequest;
    private final Integer referenceNumber;

    public String id() {
        return requestId;
    }

    /**
     * Shorter name for the generated eReceiptAdditionalTextRequestList() accessor.
     */
    public List<EReceiptAdditionalTextRequest> eReceiptAdditionalTextRequests() {
        return eReceiptAdditionalTextRequestList;
    }

    public enum Type {
        /**
         * Triggers a regular payment.
         */
        SALE,
        /**
         * Reverses an already passed payment.
         */
        REFUND,
        /**
         * Reserves funds on a card when the actual amount of the transaction is only known later.
         */
        PREAUTHORIZATION,
        /**
         * Preauthorization for cases where the actual amount of the sale is only known after some
         * other event has happened.
         */
        EXTENDED_PREAUTHORIZATION,
        /**
         * Sends the final amount after an AUTHORISE request.
         */
        FINANCIAL_ADVICE,
        /**
         * Sends the final amount after a PREAUTHORIZATION request.
         * see  - {@link #EXTENDED_PREAUTHORIZATION}
         */
        EXTENDED_FINANCIAL_ADVICE,
        /**
         * Triggers a payment method selection. This next payment (purchase) will be done with the chosen
         * payment method.
         */
        CARD_CIRCUIT,
        /**
         * Cancels a recently executed payment.
         */
        VOID,
        /**
         * Reserves funds on a card when the total amount of the transaction is not known.
         */
        RESERVATION,
        AUTHORISATION_BY_VOICE,
        AUTHORISE,
        CAPTURE
    }

    /**
     * Checks for payments other than VOID whose amount is missing or not above zero.
     *
     * @return true if the payment is not a VOID and its amount is null, zero or negative
     */
    public boolean checkAmountNotNullAndPositive() {
        // type is never null here because of @NonNull. compareTo ignores scale, so 0.00 counts as
        // zero. A SALE of EUR(0) returns true, while a VOID with no amount returns false.
        return !this.type().equals(Type.VOID)
                && (this.amount() == null || this.amount().value() == null || this
                .amount()
                .value()
                .compareTo(BigDecimal.ZERO) <= 0);
    }
}
