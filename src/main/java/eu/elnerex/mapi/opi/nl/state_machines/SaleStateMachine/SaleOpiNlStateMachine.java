/*
 * Supplies the sale-specific hooks of the OPI NL payment flow. getServiceRequest completes the
 * context's POS data from the payment and returns a card payment request. The reply is read as
 * CardServiceResponse. Success and failure replies are both converted into one Result shape, and a
 * completed sale is logged first. The identification and signature checks evaluate small
 * expressions through PropertyResolver and default to false.
 */
package eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.PaymentCard;
import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineContext;
import eu.elnerex.mapi.opi.nl.state_machines.PaymentCardHelper;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.RequestCardCircuitCollection;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import org.apache.commons.lang3.StringUtils;

import java.util.Random;

/**
 * State machine for a card payment (sale): builds the card service request and
 * converts the card service response into a payment result.
 */
public abstract class SaleOpiNlStateMachine
        extends AbstractOpiNlStateMachine<SaleOpiNlStateMachine, CardServiceResponse> {

    /**
     * Optional. When it is null, the request leaves the POS data's shift number untouched.
     */
    private Integer shiftNumber;

    private final PaymentCardHelper paymentCardHelper = new PaymentCardHelper();

    /**
     * Adds a shift number option to the payment-flow builder. shiftNumber writes into
     * construction, the machine being assembled by the inherited builder.
     */
    public static class Builder extends AbstractOpiNlStateMachine.AbstractPaymentFlowBuilder<SaleOpiNlStateMachine, Builder, CardServiceResponse> {

        @Override
        protected SaleOpiNlStateMachine createConstruction() {
            // Subclass builders create the concrete state machine
            return null;
        }

        /**
         * Sets the shift number sent in the POS data.
         */
        public Builder shiftNumber(Integer shiftNumber) {
            setShiftNumber(construction, shiftNumber);
            return this;
        }
    }

    /**
     * The unattended builder overrides shiftNumber and writes that subclass's own field, not this
     * one.
     */
    static void setShiftNumber(SaleOpiNlStateMachine machine, Integer shiftNumber) {
        machine.shiftNumber = shiftNumber;
    }

    /**
     * Declines take the same path as approvals. They are told apart by the Result state, taken
     * from overallResultType, and by the decline information.
     */
    @Override
    protected Result convertServiceResponseToFailureResult(CardServiceResponse cardServiceResponse) {
        return convertServiceResponseToSuccessResult(cardServiceResponse);
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(CardServiceResponse cardServiceResponse) {

        // The card is built first because the payment details take the finished PaymentCard. The
        // helper then fills the detail builder from the same response.
        PaymentCard.PaymentCardBuilder paymentCardBuilder = PaymentCard.builder();
        paymentCardHelper.convertCardCircuit(cardServiceResponse, paymentCardBuilder);
        paymentCardHelper.convertMaskedCardNumber(cardServiceResponse, paymentCardBuilder);

        PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder = PaymentDetails.builder()
                .paymentCard(paymentCardBuilder.build()).requestId(cardServiceResponse.requestId())
                .workstationId(cardServiceResponse.workstationId());

        paymentCardHelper.convertStan(cardServiceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertTerminalId(cardServiceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertCurrency(cardServiceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertAmount(cardServiceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertTimeStamp(cardServiceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertApprovalCode(cardServiceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertAcquirerBatch(cardServiceResponse, paymentDetailsBuilder);

        // Logs status COMPLETED even for declines, because the failure conversion also lands here.
        // The protocol is the terminal type.
        ElkLogger.instance().log(LogRequest.
                builder().
                transaction_type("sale").
                protocol(context().terminal().terminalType().toString()).
                transaction_result(cardServiceResponse.overallResultType().value()).
                transaction_status(LogStatus.COMPLETED).
                type(LogType. TRANSACTION ).
                build());

        // Decline information is attached only when a diagnosis exists. It combines the diagnosis
        // module with the host and terminal decline reasons. Otherwise null is passed.
        return Result.
                builder().
                initialiseAsPaymentResult(paymentDetailsBuilder.build()).
                withState(cardServiceResponse.overallResultType().value()).
                withTransactionDeclineInformation(
                        (null != cardServiceResponse.diagnosis()) ?
                                new TransactionDeclineInformation(cardServiceResponse.diagnosis().module(),
                                        cardServiceResponse.diagnosis().hostDeclineReason(),
                                        cardServiceResponse.diagnosis().terminalDeclineReason()) : null
                ).
                build();
    }

    @Override
    protected boolean requestCustomerIdentification(CardServiceResponse result) {
        // If the resolver yields no value, orElse(false) means no identification is requested. The
        // resolved value must be a Boolean for the cast.
        return (Boolean) PropertyResolver.
                resolve(new CustomerIdentificationExpression(this, result)).
                orElse(false);
    }

    @Override
    protected boolean requestCustomerSignature(CardServiceResponse result) {
        return (Boolean) PropertyResolver.
                resolve(new CustomerSignatureExpression(this, result)).
                orElse(false);
    }

    @Override
    protected boolean requestMerchantSignature(CardServiceResponse result) {
        return (Boolean) PropertyResolver.
                resolve(new MerchantSignatureExpression(this, result)).
                orElse(false);
    }

    /**
     * posData is the context's own object and is changed in place before it is attached. A null or
     * zero-length payment request id is replaced by a random int from 0 to 2147483646, sent as a
     * string.
     */
    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {

        Payment payment = context.payment();
        Money money = payment.amount();

        // Build the additional objects
        PosData posData = context.posData();
        CardServiceRequest.CardServiceRequestBuilder<?, ?> builder = CardServiceRequest.builder();

        // Complete the posData object
        if (shiftNumber != null) { posData.shiftNumber(String.valueOf(shiftNumber)); }

        posData.merchantReference(context.payment().merchantReference());

        // isNotEmpty skips both null and zero-length values, so these POS fields are set only when
        // the payment supplies text.
        if (StringUtils.isNotEmpty(payment.approvalCode())) { posData.approvalCode(payment.approvalCode()); }
        if (StringUtils.isNotEmpty(payment.posTimestamp())) { posData.posTimeStamp(payment.posTimestamp()); }

        // Both the collection request and its circuit list must be present.
        if (payment.cardCircuitCollectionRequest() != null && payment.cardCircuitCollectionRequest().cardCircuits() != null) {
            builder.requestCardCircuitCollection(new RequestCardCircuitCollection(payment.cardCircuitCollectionRequest().cardCircuits()));
        }

        // Build the CardServiceRequest object
        return builder.requestType(RequestType.CARD_PAYMENT.value()).
                totalAmount(new TotalAmount(money.currency().getCurrencyCode(), money.value())).
                requestId(
                        (payment.requestId() != null && payment.requestId().length() > 0) ? payment.requestId() :
                                String.valueOf(new Random().nextInt(Integer.MAX_VALUE))
                ).
                workstationId(context().workstationId()).
                posData(posData).
                build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        // Tells the base flow which type to read the reply as.
        return CardServiceResponse.class;
    }
}
