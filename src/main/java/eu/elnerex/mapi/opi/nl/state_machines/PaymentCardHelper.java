/*
 * Copies single fields of a card service response onto payment card and payment details builders.
 * Each method wraps the response and this helper in its own resolver object and hands it to
 * PropertyResolver.resolve, which returns an Optional. The builder setter runs only when a value
 * is present, so an absent field leaves whatever the builder already held. The methods share no
 * state and can be called in any order. Each one touches exactly one builder property.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.opi.nl.domain.PaymentCard;
import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * Holds no fields and passes itself into every resolver, so one instance can be reused across
 * responses.
 */
public class PaymentCardHelper {

    public void convertCardCircuit(CardServiceResponse serviceResponse, PaymentCard.PaymentCardBuilder paymentCardBuilder) {
        // When the resolver yields nothing, the builder's card circuit is left as it was rather
        // than cleared.
        Optional<CardCircuit> cardCircuit = PropertyResolver.resolve(new CardCircuitResolver(this, serviceResponse));
        cardCircuit.ifPresent(paymentCardBuilder::cardCircuit);
    }

    public void convertCardUID(CardServiceResponse serviceResponse, PaymentCard.PaymentCardBuilder paymentCardBuilder) {
        Optional<String> cardUid = PropertyResolver.resolve(new CardUIDResolver(this, serviceResponse));
        cardUid.ifPresent(paymentCardBuilder::cardUid);
    }

    public void convertAcquirerBatch(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        Optional<String> acquirerBatch = PropertyResolver.resolve(new AcquirerBatchResolver(this, serviceResponse));
        acquirerBatch.ifPresent(paymentDetailsBuilder::acquirerBatchNumber);
    }

    public void convertAmount(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        // The amount arrives as a BigDecimal, the only numeric field mapped here. Its currency is
        // resolved separately by convertCurrency, so callers that need both must call both.
        Optional<BigDecimal> amount = PropertyResolver.resolve(new TotalAmountValueProperty(this, serviceResponse));
        amount.ifPresent(paymentDetailsBuilder::amount);
    }

    public void convertApprovalCode(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        Optional<String> approvalCode = PropertyResolver.resolve(new ApprovalCodeResolver(this, serviceResponse));
        approvalCode.ifPresent(paymentDetailsBuilder::approvalCode);
    }

    public void convertCurrency(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        Optional<String> currency = PropertyResolver.resolve(new TotalAmountCurrencyProperty(this, serviceResponse));
        currency.ifPresent(paymentDetailsBuilder::currency);
    }

    public void convertMaskedCardNumber(CardServiceResponse serviceResponse, PaymentCard.PaymentCardBuilder paymentCardBuilder) {
        // The resolved masked card number is stored in the builder's pan field.
        Optional<String> pan = PropertyResolver.resolve(new MaskedCardNumberResolver(this, serviceResponse));
        pan.ifPresent(paymentCardBuilder::pan);
    }

    public void convertOriginalHeaderRequestId(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        // The value from the original request ID property is stored in the builder's plain
        // requestId field, so the names differ across this mapping.
        Optional<String> requestId = PropertyResolver.resolve(new OriginalRequestIdProperty(this, serviceResponse));
        requestId.ifPresent(paymentDetailsBuilder::requestId);
    }

    public void convertStan(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        Optional<String> stan = PropertyResolver.resolve(new TerminalStanProperty(this, serviceResponse));
        stan.ifPresent(paymentDetailsBuilder::stan);
    }

    public void convertTerminalId(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        Optional<String> terminalId = PropertyResolver.resolve(new TerminalIdProperty(this, serviceResponse));
        terminalId.ifPresent(paymentDetailsBuilder::terminalId);
    }

    public void convertTimeStamp(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        // The authorisation timestamp is passed on as a string and is not parsed here.
        Optional<String> timeStamp = PropertyResolver.resolve(new AuthorisationTimestampProperty(this, serviceResponse));
        timeStamp.ifPresent(paymentDetailsBuilder::timestamp);
    }

    public void convertTrxReferenceNumber(CardServiceResponse serviceResponse, PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder) {
        Optional<String> trxReferenceNumber = PropertyResolver.resolve(new TrxReferenceNumberResolver(this, serviceResponse));
        trxReferenceNumber.ifPresent(paymentDetailsBuilder::trxReferenceNumber);
    }

}
