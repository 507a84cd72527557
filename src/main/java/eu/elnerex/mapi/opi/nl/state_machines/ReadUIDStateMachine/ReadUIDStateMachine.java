/*
 * Drives a card read that returns the card's UID. It asks the terminal for a zero-amount
 * CARD_DETECTION with flexo and transaction data, then logs the outcome and reports it to the
 * context's token service delegate. Signature and identification questions are answered by
 * resolving property expressions over the response, with false as the default. Results go to the
 * delegate through direct calls on the current thread. Every path finishes in
 * STOPPING_STATE_MACHINE, and the attended subclass replaces both the request and the result
 * handling.
 */
package eu.elnerex.mapi.opi.nl.state_machines.ReadUIDStateMachine;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineContext;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineStateType;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.Tender;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;

import java.math.BigDecimal;

public abstract class ReadUIDStateMachine extends AbstractOpiNlStateMachine<ReadUIDStateMachine, CardServiceResponse> {

  /**
   * PropertyResolver.resolve evaluates the expression, and when it yields no value false is
   * returned, so an absent flag never asks for identification.
   */
  @Override
  protected boolean requestCustomerIdentification(CardServiceResponse result) {
    return (Boolean) PropertyResolver.resolve(
      new ReadUidCustomerIdentificationProperty(this, result))
        .orElse(Boolean.FALSE);
  }

  /**
   * The customer signature flag uses the same resolve-or-false pattern.
   */
  @Override
  protected boolean requestCustomerSignature(CardServiceResponse result) {
    return (Boolean) PropertyResolver.resolve(
      new ReadUidCustomerSignatureProperty(this, result))
        .orElse(Boolean.FALSE);
  }

  @Override
  protected boolean requestMerchantSignature(CardServiceResponse result) {
    return (Boolean) PropertyResolver.resolve(
      new ReadUidMerchantSignatureProperty(this, result))
        .orElse(Boolean.FALSE);
  }

  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    // These flags ask the terminal to include flexo data, which carries the card UID read in
    // handleReturningResult, and transaction information.
    PosData pos_data = context.posData();
    pos_data.includeFlexo(true);
    pos_data.requestTransactionInformation(true);
    return CardServiceRequest.builder().requestType(RequestType.CARD_DETECTION.value())
                        .totalAmount(new TotalAmount("EUR", new BigDecimal("0.00")))
                        .workstationId(context().workstationId())
                        .posData(pos_data)
                        .build();
  }

  @Override
  protected Class<CardServiceResponse> getServiceResponseClass() {
    return CardServiceResponse.class;
  }

  /**
   * Builder for the token flow; AttendedReadUIDStateMachine.Builder overrides createConstruction
   * to return an attended machine.
   */
  public static class Builder extends AbstractOpiNlStateMachine.AbstractTokenFlowBuilder<ReadUIDStateMachine, Builder, CardServiceResponse> {

    @Override
    protected ReadUIDStateMachine createConstruction() {
      return null;
    }

  }


  @Override
  protected void handleReturningResult() {
    CardServiceResponse cardServiceResponse = context().serviceResponse();
    // The log entry is written for every result, before any delegate call, with the overall result
    // value as the action result.
    ElkLogger.instance().log(LogRequest.builder()
          .terminal_action_type("read mifare uid")
          .protocol(context().terminal().terminalType().toString())
          .terminal_action_result(cardServiceResponse.overallResultType().value())
          .terminal_action_status(LogStatus.COMPLETED)
          .type(LogType.TERMINAL_ACTION)
          .build());
    TokenResult.TokenResultBuilder<?, ?> result_builder = TokenResult.builder();
    // The state is mapped from the overall result value and is kept unchanged on the success
    // branch.
    result_builder.state(ResultState.from(cardServiceResponse.overallResultType().value())).requestID(
        cardServiceResponse.requestId());
    // Only SUCCESS reaches onTokenSuccess; every other result, including FAILURE with flexo data,
    // goes to the error branch.
    if (OverallResultType.SUCCESS
        .equals(cardServiceResponse.overallResultType())) {
      Tender tender = cardServiceResponse.tender();
      TokenResult result = result_builder.authorisationResponse(
        tender.authorisationResponse()
        ).cardLanguageCode(
          tender.languageCode()
          ).build();
      // The card UID is passed on only when flexo data came back, and it is set before
      // onTokenSuccess is called.
      if (context().serviceResponse().flexo() != null) {
        context().tokenServiceDelegate().cardUID(context().serviceResponse().flexo().param().cardUID());
    }
    context().tokenServiceDelegate().onTokenSuccess(result);
    } else {
    result_builder.build();
    // The detailed onTokenError goes only to delegates of the OPI token type, and onError with
    // TOKEN_ERROR follows for all delegates.
    if(context().tokenServiceDelegate() instanceof TokenServiceDelegate) {
        ((TokenServiceDelegate)context().tokenServiceDelegate()).onTokenError(
          eu.elnerex.mapi.opi.core.token.TokenResult.builder()
          .state(ResultState.from(cardServiceResponse.overallResultType().value()))
            .requestID(cardServiceResponse.requestId())
            .build());
    }
    context().tokenServiceDelegate().onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TOKEN_ERROR));
    }
    nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
  }

}
