/*
 * Asks an OPI-NL terminal to detect a card for a token flow and turns its answer into a token
 * result for the token service delegate. getServiceRequest builds a card detection request with a
 * fixed zero EUR amount, the EV charging environment, an optional token item and one window per
 * terminal display text. After the terminal replies, handleReturningResult logs the outcome and
 * reports success or failure to the delegate. Both outcomes then move the machine to its stopping
 * state. The token purpose has to be set through the Builder before the request is built, or no
 * token item is sent.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.request.TokenPurpose;
import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.api.response.result.TrackingToken;
import eu.elnerex.mapi.core.payment.preAuthorisation.Environment;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.terminal.TerminalDisplayText;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyResolver;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.Tender;
import eu.elnerex.mapi.opi.nl.transfer_objects.TokenItem;
import eu.elnerex.mapi.opi.nl.transfer_objects.TotalAmount;
import eu.elnerex.mapi.opi.nl.transfer_objects.Window;

import java.math.BigDecimal;
import java.util.stream.Collectors;

/**
 * The type parameters tie the machine to itself and to CardServiceResponse, which
 * getServiceResponseClass supplies as the class for reading the terminal reply.
 */
public class CardDetectionStateMachine extends AbstractOpiNlStateMachine<CardDetectionStateMachine, CardServiceResponse> {

  /**
   * Null unless Builder.tokenPurpose was called; while null, getServiceRequest leaves the token
   * item out of the private data.
   */
  private TokenPurpose tokenPurpose;

  /**
   * Public entry used as a method reference when the display texts are mapped to windows; it only
   * delegates to createWindow.
   */
  public static Window toWindow(TerminalDisplayText terminalDisplayText) {
    return createWindow(terminalDisplayText);
  }

  /**
   * Static and package-level so the nested Builder can write the private field of the instance it
   * is constructing.
   */
  static void setTokenPurpose(CardDetectionStateMachine cardDetectionStateMachine, TokenPurpose tokenPurpose) {
    cardDetectionStateMachine.tokenPurpose = tokenPurpose;
  }

  @Override
  protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
    // When the resolver gives no value the answer is false, so a reply without this flag never
    // asks for customer identification.
    return PropertyResolver.resolve(() -> serviceResponse.requestCustomerIdentification()).orElse(Boolean.FALSE);
  }

  @Override
  protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
    // Same rule as above: no resolved value means no customer signature is requested.
    return PropertyResolver.resolve(() -> serviceResponse.requestCustomerSignature()).orElse(Boolean.FALSE);
  }

  @Override
  protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
    // No resolved value means no merchant signature is requested.
    return PropertyResolver.resolve(() -> serviceResponse.requestMerchantSignature()).orElse(Boolean.FALSE);
  }

  private static Window createWindow(TerminalDisplayText terminalDisplayText) {
    // The window's description becomes the window name and the display lines are passed through as
    // they are; a display text without a window object throws here.
    return new Window(terminalDisplayText.terminalDisplayTextWindow().description(), terminalDisplayText.displayLines());
  }

  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    final PosData posData = context.posData();
    PrivateData.PrivateDataBuilder privateDataBuilder = PrivateData.builder();
    // The token item carries the purpose's value and the fixed secret ID "Default".
    if (tokenPurpose != null) {
      privateDataBuilder.tokenItem(
                TokenItem.builder()
                    .tokenPurpose(tokenPurpose.getValue())
                    .secretID("Default")
                    .build()
      );
    }
    // Window entries are added only when the terminal has display texts, one Window for each text
    // in stream order.
    if (context().terminal().terminalDisplayText() != null) {
      privateDataBuilder.window(
          context().terminal().terminalDisplayText().stream()
              .map(CardDetectionStateMachine::toWindow).collect(Collectors.toList())
      );
    }

    // The amount is always 0.00 EUR and the environment always EV charging, whatever else the
    // context holds.
    return CardServiceRequest.builder()
        .requestType(RequestType.CARD_DETECTION.value())
        .totalAmount(new TotalAmount("EUR", new BigDecimal("0.00")))
        .workstationId(this.context().workstationId())
        .posData(posData)
        .privateData(privateDataBuilder
            .environment(Environment.EVCHARGING.value)
            .build())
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
  protected void handleReturningResult() {
    final CardServiceResponse cardServiceResponse = this.context().serviceResponse();
    // Logs a completed terminal action of type token with the terminal type and the raw overall
    // result value.
    ElkLogger.instance().log(LogRequest.builder()
        .terminal_action_type("token")
        .protocol(this.context().terminal().terminalType().toString())
        .terminal_action_result(cardServiceResponse.overallResultType().value())
        .terminal_action_status(LogStatus.COMPLETED)
        .type(LogType.TERMINAL_ACTION)
        .build());

    // State and request ID are set once here because the success and failure branches both build
    // from this builder.
    final TokenResult.TokenResultBuilder tokenResultBuilder = TokenResult.builder()
        .state(ResultState.from(cardServiceResponse.overallResultType().value()))
        .requestID(cardServiceResponse.requestId());

    if (OverallResultType.SUCCESS.equals(cardServiceResponse.overallResultType())) {
      Tender tender = cardServiceResponse.tender();
      final TrackingToken token;
      // The tracking token is built only when the reply has private data with a token item;
      // otherwise null is passed as the tracking token.
      if (cardServiceResponse.privateData() != null && cardServiceResponse.privateData().tokenItem() != null) {
        TokenItem tokenItem = cardServiceResponse.privateData().tokenItem();
        token = TrackingToken.builder()
            .tokenPurpose(tokenItem.tokenPurpose())
            .token(tokenItem.token())
            .build();
      } else {
        token = null;
      }
      final TokenResult tokenResult = tokenResultBuilder
          .authorisationResponse(tender.authorisationResponse())
          .cardLanguageCode(tender.languageCode())
          .trackingToken(token)
          .build();
      // When the reply has a flexo part, its card UID goes to the delegate before onTokenSuccess
      // is called.
      if (this.context().serviceResponse().flexo() != null) {
        this.context().tokenServiceDelegate().cardUID(this.context().serviceResponse().flexo().param().cardUID());
      }
      context().tokenServiceDelegate().onTokenSuccess(tokenResult);
    } else {
      final TokenResult tokenResult = tokenResultBuilder.build();
      // Only a delegate of the OPI core TokenServiceDelegate type also gets onTokenError with that
      // package's TokenResult; every delegate then gets onError with TOKEN_ERROR.
      if(context().tokenServiceDelegate() instanceof TokenServiceDelegate) {
        ((TokenServiceDelegate) context().tokenServiceDelegate()).onTokenError(eu.elnerex.mapi.opi.core.token.TokenResult.builder()
                .state(ResultState.from(cardServiceResponse.overallResultType().value()))
                .requestID(cardServiceResponse.requestId())
                .build());
      }
      context().tokenServiceDelegate().onError(
          new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TOKEN_ERROR));
    }

    // Success and failure alike end by asking for the stopping state.
    this.nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
  }

  public static class Builder extends
      AbstractTokenFlowBuilder<CardDetectionStateMachine, CardDetectionStateMachine.Builder, CardServiceResponse> {

    @Override
    protected CardDetectionStateMachine createConstruction() {
      // Gives the base builder a fresh machine, which tokenPurpose then writes into through the
      // inherited construction field.
      return new CardDetectionStateMachine();
    }

    /**
     * Optional; leaving it out keeps tokenPurpose null, so the request has no token item.
     */
    public Builder tokenPurpose(TokenPurpose tokenPurpose) {
      setTokenPurpose(construction, tokenPurpose);
      return this;
    }
  }
}
