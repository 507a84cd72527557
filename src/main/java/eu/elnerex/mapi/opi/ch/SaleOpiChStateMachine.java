/*
 * Runs a card payment on an OPI terminal and converts the reply into a payment result.
 * getServiceRequest fills the context's PosData and a CardServiceRequest from the payment, adding
 * the builder-supplied shift number when one is set. Successful and failed replies go through the
 * same conversion, so both carry card details, decline diagnosis and any tracking token.
 * Identification and signature prompts are decided by PropertyResolver expressions, which fall
 * back to false. On unattended terminals the delegate is also asked to deliver goods through a
 * SaleDeliveryBoxCallback.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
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

public class SaleOpiChStateMachine extends AbstractOpiNlStateMachine<SaleOpiChStateMachine, CardServiceResponse> {

  /**
   * Null unless Builder.shiftNumber set it. When null, posData keeps whatever shift number it
   * already had.
   */
  private Integer shiftNumber;
  private final PaymentCardHelper paymentCardHelper = new PaymentCardHelper();

  @Override
  protected Result convertServiceResponseToFailureResult(CardServiceResponse serviceResponse) {
    // Declined sales use the full payment conversion, so the caller still gets card, amount and
    // decline details, with the reply's state marking the failure.
    return convertServiceResponseToSuccessResult(serviceResponse);
  }

  @Override
  protected Result convertServiceResponseToSuccessResult(CardServiceResponse serviceResponse) {
    var paymentCardBuilder = PaymentCard.builder();
    paymentCardHelper.convertCardCircuit(serviceResponse, paymentCardBuilder);
    paymentCardHelper.convertMaskedCardNumber(serviceResponse, paymentCardBuilder);
    // The request and workstation ids are taken from this reply itself, not from an original
    // header.
    var paymentDetailsBuilder = PaymentDetails.builder()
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
    paymentCardHelper.convertTrxReferenceNumber(serviceResponse, paymentDetailsBuilder);
    TrackingToken trackingToken = null;
    // A token is attached only when both privateData and its tokenItem are present; otherwise the
    // result carries null.
    if (serviceResponse.privateData() != null && serviceResponse.privateData().tokenItem() != null) {
      trackingToken = TrackingToken.builder()
          .token(serviceResponse.privateData().tokenItem().token())
          .tokenPurpose(serviceResponse.privateData().tokenItem().tokenPurpose())
          .build();
    }
    // A transaction log entry of type sale is written once for every converted reply, whether it
    // succeeded or failed.
    ElkLogger.instance().log(
        LogRequest.builder()
            .transaction_type("sale")
            .protocol(context().terminal().terminalType().toString())
            .transaction_result(serviceResponse.overallResultType().value())
            .transaction_status(LogStatus.COMPLETED)
            .type(LogType.TRANSACTION)
            .build());
    return Result.builder().initialiseAsPaymentResult(paymentDetailsBuilder.build())
        .withState(serviceResponse.overallResultType().value())
        .withTransactionDeclineInformation(serviceResponse.diagnosis() != null ? new TransactionDeclineInformation(
            serviceResponse.diagnosis().module(), serviceResponse.diagnosis().hostDeclineReason(),
            serviceResponse.diagnosis().terminalDeclineReason()) : null)
        .withTrackingToken(trackingToken)
        .build();
  }

  @Override
  protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
    // An empty resolution yields false. A value that is present but not a Boolean throws
    // ClassCastException at the cast; the signature checks below follow the same rule.
    return (Boolean) PropertyResolver
        .resolve(new SaleCustomerIdentificationExpression(this, serviceResponse))
        .orElse(false);
  }

  @Override
  protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
    return (Boolean) PropertyResolver
        .resolve(new SaleCustomerSignatureExpression(this, serviceResponse))
        .orElse(false);
  }

  @Override
  protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
    return (Boolean) PropertyResolver
        .resolve(new SaleMerchantSignatureExpression(this, serviceResponse))
        .orElse(false);
  }

  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    final Payment payment = context.payment();
    final Money amount = payment.amount();
    final PosData posData = context.posData();
    final CardServiceRequest.CardServiceRequestBuilder<?, ?> cardServiceRequestBuilder = CardServiceRequest.builder();

    // posData is changed in place with setters, so these values ride along with the posData passed
    // to the request below.
    if (shiftNumber != null) {
      posData.shiftNumber(String.valueOf(shiftNumber));
    }
    // The merchant reference is set every time, even when the payment has none. The approval code
    // and POS timestamp are set only when non-empty, since isNotEmpty rejects both null and "".
    posData.merchantReference(context.payment().merchantReference());
    if (StringUtils.isNotEmpty(payment.approvalCode())) {
      posData.approvalCode(payment.approvalCode());
    }
    if (StringUtils.isNotEmpty(payment.posTimestamp())) {
      posData.posTimeStamp(payment.posTimestamp());
    }
    // Card circuits are restricted only when both the collection request and its circuit list
    // exist.
    if ((payment.cardCircuitCollectionRequest() != null)
        && (payment.cardCircuitCollectionRequest().cardCircuits() != null)) {
      cardServiceRequestBuilder.requestCardCircuitCollection(
          new RequestCardCircuitCollection(payment.cardCircuitCollectionRequest().cardCircuits()));
    }

    return cardServiceRequestBuilder
        .requestType(RequestType.CARD_PAYMENT.value())
        .totalAmount(new TotalAmount(amount.currency().getCurrencyCode(), amount.value()))
        .requestId(payment.requestId() != null && payment.requestId().length() > 0
            ? payment.requestId()
            : String.valueOf(new Random().nextInt(Integer.MAX_VALUE)))
        .workstationId(context().workstationId())
        .posData(posData)
        .build();
  }

  @Override
  protected Class<CardServiceResponse> getServiceResponseClass() {
    return CardServiceResponse.class;
  }

  @Override
  public void processDeliveryBoxOutput() {
    // Attended terminals skip delivery entirely. Only unattended ones hand the delegate a callback
    // bound to this state machine.
    if (!context().terminal().isAttendedTerminal()) {
      context().delegate().onDeliverGoodsOrServices(new SaleDeliveryBoxCallback(this));
    }
  }

  /**
   * Lets the builder write the private field on the instance it is building.
   */
  static void setShiftNumber(SaleOpiChStateMachine stateMachine, Integer shiftNumber) {
    stateMachine.shiftNumber = shiftNumber;
  }

  public static class Builder
      extends AbstractPaymentFlowBuilder<SaleOpiChStateMachine, Builder, CardServiceResponse> {

    @Override
    protected SaleOpiChStateMachine createConstruction() {
      return new SaleOpiChStateMachine();
    }

    /**
     * Writes onto the builder's construction instance, so it must be called before the state
     * machine runs; null leaves posData's shift number untouched.
     */
    public Builder shiftNumber(final Integer shiftNumber) {
      SaleOpiChStateMachine.setShiftNumber(construction, shiftNumber);
      return this;
    }

  }
}
