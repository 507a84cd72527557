/*
 * Immutable, Lombok-built record of a card service response's transaction data, with fluent
 * getters. fromCardServiceResponse fills one builder for the card and another for the details.
 * Most fields come through PaymentCardHelper, and the remaining authorisation fields come through
 * PropertyResolver.
 */
package eu.elnerex.mapi.opi.nl.domain;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.state_machines.PaymentCardHelper;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

import java.math.BigDecimal;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * The transaction data of a card service response: ids, amount and currency, the authorisation
 * fields and the card.
 */
@Builder
@Getter
@Accessors(fluent = true)
@ToString
public class PaymentDetails {

    private final String requestId;
    private final String workstationId;
    private final PaymentCard paymentCard;
    private final String stan;
    private final String terminalId;
    private final String currency;
    private final BigDecimal amount;
    private final String timestamp;
    private final String approvalCode;
    private final String acquirerBatchNumber;
    private final String acquirerId;
    private final String merchantId;
    private final String trxReferenceNumber;
    private final Boolean requestCustomerIdentification;
    private final Boolean requestCustomerSignature;
    private final Boolean requestMerchantSignature;

    /**
     * Reads the details of a refund or reversal response: card, ids, amount and authorisation
     * fields. Parts the response lacks stay null.
     */
    public static PaymentDetails fromCardServiceResponse(CardServiceResponse response) {
        PaymentCardHelper helper = new PaymentCardHelper();
        PaymentCard.PaymentCardBuilder card = PaymentCard.builder();
        // Here the card gets only its circuit and masked PAN; its expiry date and UID stay null.
        helper.convertCardCircuit(response, card);
        helper.convertMaskedCardNumber(response, card);
        PaymentDetailsBuilder details = builder()
                .paymentCard(card.build())
                .requestId(response.requestId())
                .workstationId(response.workstationId());
        // Each helper call writes its field into the details builder passed in.
        helper.convertStan(response, details);
        helper.convertTerminalId(response, details);
        helper.convertCurrency(response, details);
        helper.convertAmount(response, details);
        helper.convertTimeStamp(response, details);
        helper.convertApprovalCode(response, details);
        helper.convertAcquirerBatch(response, details);
        helper.convertTrxReferenceNumber(response, details);
        // The builder is called only when resolve returns a present value; otherwise the field
        // stays null in the built object.
        PropertyResolver.resolve(() -> response.tender().authorisationResponse().acquirerID()).ifPresent(details::acquirerId);
        PropertyResolver.resolve(() -> response.tender().authorisationResponse().merchant()).ifPresent(details::merchantId);
        // These three flags are Boolean, so null means the response gave no value, which is not
        // the same as false.
        PropertyResolver.resolve(() -> response.tender().authorisationResponse().requestCustomerIdentification())
                .ifPresent(details::requestCustomerIdentification);
        PropertyResolver.resolve(() -> response.tender().authorisationResponse().requestCustomerSignature())
                .ifPresent(details::requestCustomerSignature);
        PropertyResolver.resolve(() -> response.tender().authorisationResponse().requestMerchantSignature())
                .ifPresent(details::requestMerchantSignature);
        return details.build();
    }

    /**
     * Lombok merges this class into the builder it generates, so the alias below sits next to the
     * generated setters.
     */
    public static class PaymentDetailsBuilder {

        /**
         * Alias that writes acquirerBatchNumber.
         */
        public PaymentDetailsBuilder acquirerBatch(String acquirerBatch) {
            return acquirerBatchNumber(acquirerBatch);
        }
    }
}
