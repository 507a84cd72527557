/*
 * Runs the read-UID flow for attended terminals: it sends a 0.01 EUR card payment request asking
 * for flexo data, then turns the response into token callbacks on the context's delegate. Unlike
 * the base machine, a FAILURE that still carries flexo data counts as a success. The success
 * callback and the generic error are posted to the Android main loop instead of being called
 * directly. Every path ends by moving to STOPPING_STATE_MACHINE.
 */
package eu.elnerex.mapi.opi.nl.state_machines.ReadUIDStateMachine;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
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

public class AttendedReadUIDStateMachine extends ReadUIDStateMachine {

  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    // Flags are set on the PosData the context returns; unlike the base request, transaction
    // information is not requested.
    PosData pos_data = context.posData();
    pos_data.includeFlexo(true);
    // A CARD_PAYMENT of 0.01 EUR replaces the base class's CARD_DETECTION of 0.00 EUR.
    return CardServiceRequest.builder()
        .requestType(RequestType.CARD_PAYMENT.value())
        .totalAmount(new TotalAmount("EUR", new BigDecimal("0.01")))
        .workstationId(context().workstationId())
        .posData(pos_data)
        .build();
  }

  @Override
  protected void handleReturningResult() {
    CardServiceResponse cardServiceResponse = context().serviceResponse();
    TokenResult.TokenResultBuilder<?, ?> result_builder = TokenResult.builder();
    // The state starts from the terminal's overall result value and may be overridden on the
    // success branch.
    result_builder.state(ResultState.from(cardServiceResponse.overallResultType().value())).requestID(
        cardServiceResponse.requestId());
    // Example: an overall result of FAILURE with a non-null flexo takes this branch, while FAILURE
    // without flexo, or any other non-SUCCESS result, goes to the error branch.
    if (OverallResultType.SUCCESS
        .equals(cardServiceResponse.overallResultType()) || (OverallResultType.FAILURE
            .equals(cardServiceResponse.overallResultType()) && context().serviceResponse().flexo() != null)) {
      // On the FAILURE-with-flexo path the tender may be null; tender fields are then left unset.
      Tender tender = cardServiceResponse.tender();
      // Overrides the state mapped earlier, so a FAILURE with flexo data reaches the delegate as
      // SUCCESS.
      result_builder.state(ResultState.SUCCESS);
      TokenResult result = result_builder.authorisationResponse(
        tender != null ? tender.authorisationResponse() : null
        ).cardLanguageCode(
          tender != null ? tender.languageCode() : null
          ).build();
      // The card UID is handed to the delegate on the current thread, before the success callback
      // is posted.
      if (context().serviceResponse().flexo() != null) {
        context().tokenServiceDelegate().cardUID(context().serviceResponse().flexo().param().cardUID());
    }
    AndroidMainLoopScheduler.instance().execute(() -> context().tokenServiceDelegate()
                                              .onTokenSuccess(result));
    } else {
    result_builder.build();
    // Only a delegate of the OPI token type gets the detailed onTokenError with state and request
    // ID, and this call is made directly rather than posted.
    if(context().tokenServiceDelegate() instanceof TokenServiceDelegate) {
        ((TokenServiceDelegate)context().tokenServiceDelegate()).onTokenError(
          eu.elnerex.mapi.opi.core.token.TokenResult.builder()
          .state(ResultState.from(cardServiceResponse.overallResultType().value()))
            .requestID(cardServiceResponse.requestId())
            .build());
    }
    // Every delegate gets the generic TOKEN_ERROR, posted to the main loop.
    AndroidMainLoopScheduler.instance().execute(() -> context().tokenServiceDelegate()
        .onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TOKEN_ERROR)));
    }
    nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
  }

  public static class Builder extends ReadUIDStateMachine.Builder {
    @Override
    protected AttendedReadUIDStateMachine createConstruction() {
      return new AttendedReadUIDStateMachine();
    }
  }
}
