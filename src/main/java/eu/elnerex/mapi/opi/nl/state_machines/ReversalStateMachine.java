/*
 * Drives a payment reversal over the OPI NL terminal protocol and logs it as a void transaction.
 * getServiceRequest builds a PAYMENT_REVERSAL CardServiceRequest from the payment's approval code,
 * POS timestamp and optional amount. Every CardServiceResponse, approved or not, becomes one
 * payment result built by PaymentDetails.fromCardServiceResponse. Only a merchant signature can be
 * requested, as the property resolver decides; customer identification and customer signature are
 * never asked for.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import org.apache.commons.lang3.StringUtils;

public class ReversalStateMachine extends AbstractOpiNlStateMachine<ReversalStateMachine, CardServiceResponse> {

    public static class Builder extends AbstractPaymentFlowBuilder<ReversalStateMachine, ReversalStateMachine.Builder, CardServiceResponse> {
        @Override
        protected ReversalStateMachine createConstruction() {
            return new ReversalStateMachine();
        }
    }

    /**
     * Failures share the success conversion; the outcome is carried by the state, which is set
     * from the overall result type.
     */
    @Override
    protected Result convertServiceResponseToFailureResult(final CardServiceResponse serviceResponse) {
        return convertServiceResponseToSuccessResult(serviceResponse);
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(final CardServiceResponse serviceResponse) {
        ElkLogger.instance()
                .log(LogRequest.builder()
                        .transaction_type("void")
                        .protocol(context().terminal().terminalType().toString())
                        .transaction_result(serviceResponse.overallResultType().value())
                        .transaction_status(LogStatus.COMPLETED)
                        .type(LogType.TRANSACTION)
                        .build()
                );

        return Result.builder()
                .initialiseAsPaymentResult(PaymentDetails.fromCardServiceResponse(serviceResponse))
                .withState(serviceResponse.overallResultType().value())
                .withTransactionDeclineInformation(serviceResponse.diagnosis() != null ? new TransactionDeclineInformation(serviceResponse.diagnosis().module(),
                        serviceResponse.diagnosis().hostDeclineReason(),
                        serviceResponse.diagnosis().terminalDeclineReason()): null
                )
                .build();
    }

    @Override
    protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
        return false;
    }

    @Override
    protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
        return false;
    }

    @Override
    protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
        // An empty resolver result means no merchant signature; a non-Boolean value would throw
        // ClassCastException at the cast.
        return (Boolean) PropertyResolver.resolve(new ReversalMerchantSignatureExpression(this, serviceResponse)).orElse(false);
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(final OpiNlStateMachineContext context) {
        // The setters act on the PosData object held by the context; empty strings are treated
        // like null and skipped.
        final PosData posData = context.posData();

        // Unlike a reservation, a present approval code is only forwarded here, and no adjustment
        // flag is set.
        if (StringUtils.isNotEmpty(context.payment().approvalCode())) {
            posData.approvalCode(context.payment().approvalCode());
        }

        if (StringUtils.isNotEmpty(context.payment().posTimestamp())) {
            posData.posTimeStamp(context.payment().posTimestamp());
        }

        // No request id is set on a reversal request, unlike the refund and reservation requests.
        CardServiceRequest.CardServiceRequestBuilder requestBuilder = CardServiceRequest.builder()
                .requestType(RequestType.PAYMENT_REVERSAL.value())
                .workstationId(context.workstationId())
                .posData(posData);

        // A null amount sends the reversal without a total amount, so a reversal can be requested
        // from the approval code and timestamp alone.
        if (context.payment().amount() != null) {
            requestBuilder.totalAmount(new TotalAmount(
                    context.payment().amount().currency().getCurrencyCode(),
                    context.payment().amount().value())
            );
        }

        return requestBuilder.build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }
}
