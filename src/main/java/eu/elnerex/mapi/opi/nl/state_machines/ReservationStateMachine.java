/*
 * Drives a card reservation over the OPI NL terminal protocol. getServiceRequest fills the
 * context's PosData from the payment and sends a CARD_RESERVATION CardServiceRequest. Whatever its
 * outcome, the CardServiceResponse becomes a single payment result, with card, request, terminal,
 * amount and batch fields copied through PaymentCardHelper. Customer identification, customer
 * signature and merchant signature are each decided by the property resolver, from an expression
 * built on this machine and the response, and default to false.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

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
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import org.apache.commons.lang3.StringUtils;

import java.util.Random;

public class ReservationStateMachine extends AbstractOpiNlStateMachine<ReservationStateMachine, CardServiceResponse> {

    /**
     * Converts response fields into the card and details builders; the same helper serves every
     * conversion made by this instance.
     */
    private final PaymentCardHelper paymentCardHelper = new PaymentCardHelper();

    public static class Builder extends AbstractPaymentFlowBuilder<ReservationStateMachine, ReservationStateMachine.Builder, CardServiceResponse> {
        @Override
        protected ReservationStateMachine createConstruction() {
            return new ReservationStateMachine();
        }
    }

    /**
     * Declined or failed reservations reuse the success conversion, so the result state, not the
     * kind of result, tells the outcome.
     */
    @Override
    protected Result convertServiceResponseToFailureResult(final CardServiceResponse serviceResponse) {
        return convertServiceResponseToSuccessResult(serviceResponse);
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(final CardServiceResponse serviceResponse) {
        ElkLogger.instance()
                .log(LogRequest.builder()
                        .transaction_type("reservation")
                        .protocol(context().terminal().terminalType().toString())
                        .transaction_result(serviceResponse.overallResultType().value())
                        .transaction_status(LogStatus.COMPLETED)
                        .type(LogType.TRANSACTION)
                        .build()
                );

        // The card is built first, from circuit and masked number, because the details builder
        // takes the finished PaymentCard.
        PaymentCard.PaymentCardBuilder paymentCardBuilder = PaymentCard.builder();
        paymentCardHelper.convertCardCircuit(serviceResponse, paymentCardBuilder);
        paymentCardHelper.convertMaskedCardNumber(serviceResponse, paymentCardBuilder);

        // The request id and workstation id are taken from the response itself, not from the
        // outgoing request.
        PaymentDetails.PaymentDetailsBuilder paymentDetailsBuilder = PaymentDetails.builder()
                .paymentCard(paymentCardBuilder.build())
                .requestId(serviceResponse.requestId())
                .workstationId(serviceResponse.workstationId());

        paymentCardHelper.convertStan(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertTerminalId(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertCurrency(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertAmount(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertTimeStamp(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertApprovalCode(serviceResponse, paymentDetailsBuilder);
        paymentCardHelper.convertAcquirerBatch(serviceResponse, paymentDetailsBuilder);

        return Result.builder()
                .initialiseAsPaymentResult(paymentDetailsBuilder.build())
                .withState(serviceResponse.overallResultType().value())
                .withTransactionDeclineInformation(serviceResponse.diagnosis() != null ? new TransactionDeclineInformation(serviceResponse.diagnosis().module(),
                        serviceResponse.diagnosis().hostDeclineReason(),
                        serviceResponse.diagnosis().terminalDeclineReason()): null
                ).build();
    }

    @Override
    protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
        // Each resolved value is cast to Boolean, so a resolver result of another type throws
        // ClassCastException, while an empty Optional yields false.
        return (Boolean) PropertyResolver.resolve(new CustomerIdentificationCheck(this, serviceResponse)).orElse(false);
    }

    @Override
    protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
        return (Boolean) PropertyResolver.resolve(new CustomerSignatureExpression(this, serviceResponse)).orElse(false);
    }

    @Override
    protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
        return (Boolean) PropertyResolver.resolve(new MerchantSignatureExpression(this, serviceResponse)).orElse(false);
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(final OpiNlStateMachineContext context) {
        final Payment payment = context.payment();
        final Money amount = payment.amount();
        final PosData posData = context.posData();
        // The merchant reference is set unconditionally, unlike the approval code and the
        // timestamp below.
        posData.merchantReference(context.payment().merchantReference());

        // Any non-empty approval code marks posData as an adjustment and sends the code
        // along.
        if (StringUtils.isNotEmpty(payment.approvalCode())) {
            posData.approvalCode(payment.approvalCode());
            posData.adjustment(Boolean.TRUE);
        }

        // A null or empty POS timestamp leaves the PosData timestamp as it was.
        if (StringUtils.isNotEmpty(context.payment().posTimestamp())) {
            posData.posTimeStamp(context.payment().posTimestamp());
        }

        // The total amount is always sent, so payment.amount() must be non-null here; a null
        // amount throws NullPointerException at amount.currency().
        return CardServiceRequest.builder()
                .requestType(RequestType.CARD_RESERVATION.value())
                .totalAmount(new TotalAmount(amount.currency().getCurrencyCode(), amount.value()))
                .requestId(payment.requestId() != null && payment.requestId().length() > 0 ? payment.requestId()
                        : String.valueOf(new Random().nextInt(Integer.MAX_VALUE)))
                .workstationId(context().workstationId())
                .posData(posData)
                .build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }
}
