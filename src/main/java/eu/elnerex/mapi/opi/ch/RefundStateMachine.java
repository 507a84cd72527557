/*
 * Builds the OPI refund request for a payment and turns the terminal's card service response into
 * a Result for the OPI-NL state machine base class. The base class calls getServiceRequest to send
 * the refund. On a reply it calls a conversion method and the signature and identification checks,
 * and the nested Builder supplies new instances set up as a payment flow.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.PaymentDetails;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineContext;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import org.apache.commons.lang3.StringUtils;

import java.util.Random;

public class RefundStateMachine
		extends AbstractOpiNlStateMachine<RefundStateMachine, CardServiceResponse> {

	/**
	 * Failure and success responses convert the same way, so the response's overall result, not
	 * the path taken, decides the reported state.
	 */
	@Override
	protected Result convertServiceResponseToFailureResult(final CardServiceResponse response) {
		return convertServiceResponseToSuccessResult(response);
	}

	@Override
	protected Result convertServiceResponseToSuccessResult(final CardServiceResponse response) {
		// Logs the refund as completed whatever result it carries.
		ElkLogger.instance().log(LogRequest.builder()
				.type(LogType.TRANSACTION)
				.protocol(context().terminal().terminalType().toString())
				.transaction_status(LogStatus.COMPLETED)
				.transaction_type("refund")
				.transaction_result(response.overallResultType().value())
				.build());
		TrackingToken trackingToken = null;
		// A tracking token is built only when the response has private data with a token item;
		// otherwise it stays null.
		if (response.privateData() != null && response.privateData().tokenItem() != null) {
			trackingToken = TrackingToken.builder()
					.token(response.privateData().tokenItem().token())
					.tokenPurpose(response.privateData().tokenItem().tokenPurpose())
					.build();
		}
		// Decline details come from the diagnosis block and are null when that block is absent.
		var transactionDeclineInformation =
				response.diagnosis() != null
						? new TransactionDeclineInformation(
						response.diagnosis().module(), response.diagnosis().hostDeclineReason(),
						response.diagnosis().terminalDeclineReason())
						: null;
		return Result.builder()
				.initialiseAsPaymentResult(PaymentDetails.fromCardServiceResponse(response))
				.withState(response.overallResultType().value())
				.withTrackingToken(trackingToken)
				.withTransactionDeclineInformation(transactionDeclineInformation)
				.build();
	}

	/**
	 * Refunds never ask for customer identification or customer signature.
	 */
	@Override
	protected boolean requestCustomerIdentification(final CardServiceResponse response) {
		return false;
	}

	@Override
	protected boolean requestCustomerSignature(final CardServiceResponse response) {
		return false;
	}

	/**
	 * RefundMerchantSignatureExpression decides whether the merchant must sign; an empty
	 * resolution counts as no signature.
	 */
	@Override
	protected boolean requestMerchantSignature(final CardServiceResponse response) {
		return (Boolean) PropertyResolver.resolve(new RefundMerchantSignatureExpression(this, response))
				.orElse(Boolean.FALSE);
	}

	@Override
	protected AbstractServiceRequest getServiceRequest(final OpiNlStateMachineContext context) {
		// Sets fields on the context's POS data. The payment's transaction id goes in as the
		// approval code, and the POS timestamp is set only when non-empty; otherwise the timestamp
		// field is left as it was.
		final var posData = context.posData();
		posData.approvalCode(context.payment().transactionId());
		if (StringUtils.isNotEmpty(context.payment().posTimestamp())) {
			posData.posTimeStamp(context.payment().posTimestamp());
		}

		final var money = context.payment().amount();

		// A null or empty request id is replaced by a random int from 0 to 2147483646, sent as a
		// decimal string.
		return CardServiceRequest.builder()
				.requestType(RequestType.PAYMENT_REFUND.value())
				.totalAmount(new TotalAmount(money.currency().getCurrencyCode(), money.value()))
				.requestId(context.payment().requestId() != null && context.payment().requestId().length() > 0 ? context.payment().requestId() : String.valueOf(new Random().nextInt(Integer.MAX_VALUE)))
				.workstationId(context.workstationId())
				.posData(posData)
				.build();
	}

	@Override
	protected Class<CardServiceResponse> getServiceResponseClass() {
		return CardServiceResponse.class;
	}

	public static class Builder
			extends AbstractOpiNlStateMachine.AbstractPaymentFlowBuilder<RefundStateMachine, Builder, CardServiceResponse> {

		/**
		 * Supplies the bare instance that the inherited payment-flow builder then fills in.
		 */
		@Override
		protected RefundStateMachine createConstruction() {
			return new RefundStateMachine();
		}
	}
}
