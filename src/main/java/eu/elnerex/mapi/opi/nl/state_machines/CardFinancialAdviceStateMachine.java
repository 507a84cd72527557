/*
 * Sends a card financial advice for an earlier pre-authorisation to an OPI-NL terminal and passes
 * the reply, receipts, e-journal and e-receipt on to the token service delegate. The Builder
 * stores a FinancialAdviceRequest, and getServiceRequest turns it into a card service request with
 * the amount, environment, pre-auth reference, and any e-receipt texts and cancellation reason
 * code. handleServiceResponse parses the terminal reply into the context and chooses the following
 * states. The print, store and e-receipt handlers forward what the context holds.
 * handleReturningResult logs the outcome, reports success or error with any decline details, and
 * stops the machine.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.TransactionDeclineInformation;
import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.PaymentReceipt;
import eu.elnerex.mapi.core.payment.eReceipt.EReceiptAdditionalTextRequest;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.preAuthorisation.PreAuthReference;
import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;
import eu.elnerex.mapi.opi.core.terminal.DeviceTarget;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceipt;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceiptAdditionalText;
import eu.elnerex.mapi.opi.nl.transfer_objects.EReceiptDeviceTarget;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.Tender;
import eu.elnerex.mapi.opi.nl.transfer_objects.TextLine;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameters bind the machine to itself and to CardServiceResponse, the class used to
 * parse the terminal reply.
 */
public class CardFinancialAdviceStateMachine extends AbstractOpiNlStateMachine<CardFinancialAdviceStateMachine, CardServiceResponse> {

  /**
   * Set only through the Builder; getServiceRequest reads its environment, pre-auth reference and
   * amount without null checks, so it must be set before the request is built.
   */
  private FinancialAdviceRequest financialAdviceRequest;
  /**
   * Filled by convertEReceiptAdditionalTextRequests and handed to the private data builder;
   * entries are appended and never cleared.
   */
  private final List<EReceiptAdditionalText> additionalTextList = new ArrayList<>();

  static void setFinancialAdviceRequest(CardFinancialAdviceStateMachine cardFinancialAdviceStateMachine, FinancialAdviceRequest financialAdviceRequest) {
    cardFinancialAdviceStateMachine.financialAdviceRequest = financialAdviceRequest;
  }

  @Override
  protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
    // Yields false when the resolver gives no value; handleServiceResponse uses this to pick
    // between identification and signature.
    return PropertyResolver.resolve(() -> serviceResponse.requestCustomerIdentification()).orElse(Boolean.FALSE);
  }

  @Override
  protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
    // No resolved value means no customer signature is requested.
    return PropertyResolver.resolve(() -> serviceResponse.requestCustomerSignature()).orElse(Boolean.FALSE);
  }

  @Override
  protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
    // No resolved value means no merchant signature is requested.
    return PropertyResolver.resolve(() -> serviceResponse.requestMerchantSignature()).orElse(Boolean.FALSE);
  }

  /**
   * Each request becomes one text of type "Information" aimed at the e-receipt server with target
   * "1", and its processing step is taken from the placement's value.
   */
  private void convertEReceiptAdditionalTextRequests(final List<EReceiptAdditionalTextRequest> eReceiptAdditionalTextRequestList) {
    for (final EReceiptAdditionalTextRequest eReceiptAdditionalTextRequest : eReceiptAdditionalTextRequestList) {
      final EReceiptAdditionalText additionalText = EReceiptAdditionalText.builder()
          .text(eReceiptAdditionalTextRequest.text())
          .type("Information")
          .deviceTarget(new EReceiptDeviceTarget(DeviceTarget.E_RECEIPT_SERVER, "1"))
          .processingStep(eReceiptAdditionalTextRequest.eReceiptTextPlacement().value).build();
      additionalTextList.add(additionalText);
    }
  }

  /**
   * Wraps the text lines, converted by the inherited convertTextlines, in a receipt; it is shared
   * by all three print handlers.
   */
  private PaymentReceipt paymentReceipt(List<TextLine> textLines) {
    return PaymentReceipt
        .builder()
        .formattedTextLines(convertTextlines(textLines))
        .build();
  }

  private void startStateMachine() {
    this.start();
  }

  @Override
  protected AbstractServiceRequest getServiceRequest(final OpiNlStateMachineContext context) {
    // The pre-auth reference copies version and auth reference from the request's pre-auth
    // reference, which must be present.
    PrivateData.PrivateDataBuilder builder = PrivateData.builder()
        .environment(financialAdviceRequest.environment().value)
        .preAuthReference(new PreAuthReference(financialAdviceRequest.preAuthReferenceRequest().version(), financialAdviceRequest.preAuthReferenceRequest().authReference()));
    // Additional texts are sent only for a non-null, non-empty list; a null or empty list leaves
    // them out.
    if (financialAdviceRequest.eReceiptAdditionalTextRequestList() != null && !financialAdviceRequest.eReceiptAdditionalTextRequestList().isEmpty()) {
      convertEReceiptAdditionalTextRequests(financialAdviceRequest.eReceiptAdditionalTextRequestList());
      builder.additionalText(additionalTextList);
    }
    // The reason code is included only when a cancellation reason code object is present.
    if (financialAdviceRequest.financialAdviceCancellationReasonCode() != null) {
      builder.reasonCode(financialAdviceRequest.financialAdviceCancellationReasonCode().reasonCode());
    }
    // The amount uses the request's currency code and value as given, for example a currency whose
    // code is EUR with value 12.50 gives TotalAmount("EUR", 12.50).
    return CardServiceRequest.builder()
        .requestType(RequestType.CARD_FINANCIAL_ADVICE.value())
        .totalAmount(new TotalAmount(financialAdviceRequest.totalAmount().currency().getCurrencyCode(), financialAdviceRequest.totalAmount().value()))
        .workstationId(this.context().workstationId())
        .posData(context.posData())
        .privateData(builder.build())
        .build();
  }

  @Override
  protected Class<CardServiceResponse> getServiceResponseClass() {
    return CardServiceResponse.class;
  }

  @Override
  protected void handleCustomerDisplay() {
    // The customer display is used only when the device request has customer display output.
    if (context().deviceRequest().hasCustomerDisplayOutput()) {
      context().tokenServiceDelegate().showOnCustomerDisplay(customerDisplayMainText(), customerDisplaySubText());
    }
  }

  @Override
  protected void handlePrintCustomerReceipt() {
    // Each print handler builds its receipt from the matching text lines in the context: customer,
    // journal or merchant.
    context().tokenServiceDelegate().printCustomerReceiptAndSignature(paymentReceipt(context().customerReceipt()));
  }

  @Override
  protected void handlePrintJournalReceipt() {
    context().tokenServiceDelegate().printJournalReceipt(paymentReceipt(context().journalReceipt()));
  }

  @Override
  protected void handlePrintMerchantReceipt() {
    context().tokenServiceDelegate().printMerchantReceiptAndSignature(paymentReceipt(context().merchantReceipt()));
  }

  @Override
  protected void handleReturningResult() {
    final CardServiceResponse cardServiceResponse = this.context().serviceResponse();
    // Logs a completed transaction of type financial advice with the terminal type and the raw
    // overall result value.
    ElkLogger.instance().log(LogRequest.builder()
        .transaction_type("financial advice")
        .protocol(this.context().terminal().terminalType().toString())
        .transaction_result(cardServiceResponse.overallResultType().value())
        .transaction_status(LogStatus.COMPLETED)
        .type(LogType.TRANSACTION)
        .build());

    // Decline information is built from the diagnosis module and the host and terminal decline
    // reasons when a diagnosis is present; otherwise it is null, and this applies to success and
    // failure alike.
    final TokenResult.TokenResultBuilder tokenResultBuilder = TokenResult.builder()
        .state(ResultState.from(cardServiceResponse.overallResultType().value()))
        .requestID(cardServiceResponse.requestId())
        .transactionDeclineInformation(cardServiceResponse.diagnosis() != null ? new TransactionDeclineInformation(cardServiceResponse.diagnosis().module(),
            cardServiceResponse.diagnosis().hostDeclineReason(),
            cardServiceResponse.diagnosis().terminalDeclineReason()) : null);
    if (OverallResultType.SUCCESS.equals(cardServiceResponse.overallResultType())) {
      final Tender tender = cardServiceResponse.tender();
      // On success the VAT and amount printing flags come from the tender's authorisation
      // response, so a successful reply must carry a tender with one.
      final TokenResult tokenResult = tokenResultBuilder
          .authorisationResponse(tender.authorisationResponse())
          .cardLanguageCode(tender.languageCode())
          .suppressPrintVat(tender.authorisationResponse().suppressPrintVat())
          .suppressPrintAmount(tender.authorisationResponse().suppressPrintAmount())
          .build();
      context().tokenServiceDelegate().onTokenSuccess(tokenResult);
    } else {
      final TokenResult tokenResult = tokenResultBuilder.build();
      // Only a delegate of the OPI core TokenServiceDelegate type gets onTokenError with the same
      // state, request ID and decline data.
      if(context().tokenServiceDelegate() instanceof TokenServiceDelegate) {
        ((TokenServiceDelegate) context().tokenServiceDelegate()).onTokenError(eu.elnerex.mapi.opi.core.token.TokenResult.builder()
            .state(ResultState.from(cardServiceResponse.overallResultType().value()))
            .requestID(cardServiceResponse.requestId())
            .transactionDeclineInformation(cardServiceResponse.diagnosis() != null ? new TransactionDeclineInformation(cardServiceResponse.diagnosis().module(),
                cardServiceResponse.diagnosis().hostDeclineReason(),
                cardServiceResponse.diagnosis().terminalDeclineReason()) : null)
            .build());
      }
      // Every failure then reaches onError with FINANCIAL_ADVICE_MESSAGES_FAILED, carrying the
      // token result built above.
      context().tokenServiceDelegate().onError(
          new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.FINANCIAL_ADVICE_MESSAGES_FAILED, tokenResult));
    }

    // Both outcomes end by asking for the stopping state.
    this.nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
  }

  @Override
  protected void handleServiceResponse() {
    // Reads the newest terminal message text as XML into the class given by
    // getServiceResponseClass, and stores the result so handleReturningResult can read it later.
    final CardServiceResponse serviceResponse = xmlMapper.convertToInstance(context().newTerminalMessageText(), getServiceResponseClass());
    context().serviceResponse(serviceResponse);
    // Asks first for the receipts and e-journal state, then for customer identification if the
    // reply requests it, or for the signature step otherwise.
    this.nextState(OpiNlStateMachineStateType.PRINTING_RECEIPTS_AND_STORING_E_JOURNAL);
    this.nextState(requestCustomerIdentification(serviceResponse) ? OpiNlStateMachineStateType.ASKING_CUSTOMER_IDENTIFICATION : OpiNlStateMachineStateType.ASKING_SIGNATURE);
  }

  @Override
  protected void handleStoreEJournal() {
    // Passes the context's e-journal to the delegate unchanged.
    context().tokenServiceDelegate().storeEJournal(context().eJournal());
  }

  @Override
  protected void processEReceipt() {
    // Forwards the URL and status of the e-receipt found in the device request's output.
    final EReceipt eReceipt = context().deviceRequest().output().eReceipt();
    context().tokenServiceDelegate().eReceipt(new EReceiptRequest(eReceipt.url(), eReceipt.status()));
  }

  public static class Builder extends
      AbstractTokenFlowBuilder<CardFinancialAdviceStateMachine, CardFinancialAdviceStateMachine.Builder, CardServiceResponse> {

    @Override
    protected CardFinancialAdviceStateMachine createConstruction() {
      // Gives the base builder a fresh machine, which financialAdviceRequest then fills through
      // the inherited construction field.
      return new CardFinancialAdviceStateMachine();
    }

    /**
     * Required before the machine builds its request, since getServiceRequest dereferences the
     * stored request directly.
     */
    public Builder financialAdviceRequest(FinancialAdviceRequest financialAdviceRequest) {
      setFinancialAdviceRequest(construction, financialAdviceRequest);
      return this;
    }
  }
}
