/*
 * Drives a card refund over the OPI NL terminal protocol. getServiceRequest turns the context's
 * payment into a PAYMENT_REFUND CardServiceRequest, and replies are typed as CardServiceResponse,
 * the class that getServiceResponseClass returns. The success and failure conversions both log a
 * completed refund transaction and build the same kind of payment result, so the outcome travels
 * only in the result state and the optional decline information. Customer identification and
 * customer signature are never requested; a merchant signature is requested only when the property
 * resolver returns true.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.payment.Money;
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

import java.util.Random;

public class RefundStateMachine extends AbstractOpiNlStateMachine<RefundStateMachine, CardServiceResponse> {

    public static class Builder extends AbstractPaymentFlowBuilder<RefundStateMachine, RefundStateMachine.Builder, CardServiceResponse> {
        @Override
        protected RefundStateMachine createConstruction() {
            return new RefundStateMachine();
        }
    }

    /**
     * Declines and errors reuse the success conversion, so every response yields a payment result
     * whose state carries the terminal's overall result value.
     */
    @Override
    protected Result convertServiceResponseToFailureResult(final CardServiceResponse serviceResponse) {
        return convertServiceResponseToSuccessResult(serviceResponse);
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(final CardServiceResponse serviceResponse) {
        ElkLogger.instance()
            .log(LogRequest.builder()
                    .transaction_type("refund")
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
        // The resolver's Optional value is cast to Boolean, so a non-Boolean value would throw
        // ClassCastException; an empty Optional means no merchant signature.
        return (Boolean) PropertyResolver.resolve(new RequestMerchantSignatureExpression(this, serviceResponse)).orElse(false);
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(final OpiNlStateMachineContext context) {
        final PosData posData = context.posData();
        // The payment's transaction id, not an approval code, is written into the PosData approval
        // code field; the setters act on the PosData object returned by the context.
        posData.approvalCode(context.payment().transactionId());

        // A null or empty POS timestamp leaves whatever timestamp the PosData already holds.
        if (StringUtils.isNotEmpty(context.payment().posTimestamp())) {
            posData.posTimeStamp(context.payment().posTimestamp());
        }

        final Money amount = context.payment().amount();

        return CardServiceRequest.builder()
                .requestType(RequestType.PAYMENT_REFUND.value())
                .totalAmount(new TotalAmount(amount.currency().getCurrencyCode(), amount.value()))
                .requestId(context.payment().requestId() != null && context.payment().requestId().length() > 0 ? context.payment().requestId()
                        : String.valueOf(new Random().nextInt(Integer.MAX_VALUE)))
                .workstationId(context.workstationId())
                .posData(posData)
                .build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }
}
