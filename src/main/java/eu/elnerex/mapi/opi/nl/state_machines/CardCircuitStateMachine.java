/*
 * Administration flow that asks the terminal for its card circuits. It builds a GET_CARD_CIRCUITS
 * service request from the context's workstation id and POS data and expects a plain
 * ServiceResponse. On success, the overall result and each listed card circuit are mapped into an
 * administration Result; on failure only the overall result is kept. Both outcomes are logged as a
 * completed terminal action.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.payment.CardCircuits;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardCircuit;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceResponse;

import java.util.stream.Collectors;

public class CardCircuitStateMachine
    extends AbstractOpiNlStateMachine<CardCircuitStateMachine, ServiceResponse> {

  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    return ServiceRequest.builder()
        .requestType(RequestType.GET_CARD_CIRCUITS.value())
        .workstationId(context.workstationId())
        .posData(context.posData())
        .build();
  }

  /**
   * No signature or identification step applies to this request, so the three hooks all return
   * false.
   */
  @Override
  protected boolean requestMerchantSignature(ServiceResponse response) {
    return false;
  }

  @Override
  protected boolean requestCustomerSignature(ServiceResponse response) {
    return false;
  }

  @Override
  protected boolean requestCustomerIdentification(ServiceResponse response) {
    return false;
  }

  @Override
  protected Class<ServiceResponse> getServiceResponseClass() {
    return ServiceResponse.class;
  }

  @Override
  protected Result convertServiceResponseToSuccessResult(ServiceResponse response) {
    // The log entry records the response's overall result with status COMPLETED, the same as on
    // the failure path.
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("card circuit")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(response.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build()
    );
    // Each transfer CardCircuit becomes a core CardCircuits through buildCardCircuits, and the
    // list keeps the collection's order.
    return Result.builder()
        .initialiseAsAdministrationResult()
        .withState(response.overallResultType().value())
        .cardCircuits(
            response.cardCircuitCollection().cardCircuits().stream()
                .map(CardCircuitStateMachine::buildCardCircuits)
                .collect(Collectors.toList())
        ).build();
  }

  /**
   * Public access to the same conversion, for callers outside this class.
   */
  public static CardCircuits convertCardCircuit(CardCircuit cardCircuit) {
    return CardCircuitStateMachine.buildCardCircuits(cardCircuit);
  }

  private static CardCircuits buildCardCircuits(CardCircuit cardCircuit) {
    // Display name and module are copied as they are; the circuit code is translated with the core
    // CardCircuit.from.
    return new CardCircuits(
        cardCircuit.displayName(),
        cardCircuit.module(),
        eu.elnerex.mapi.core.payment.CardCircuit.from(cardCircuit.cardCircuit()));
  }

  @Override
  protected Result convertServiceResponseToFailureResult(ServiceResponse response) {
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("card circuit")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(response.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build()
    );
    // No card circuits are mapped on failure, so the result carries only the state.
    return Result.builder()
        .initialiseAsAdministrationResult()
        .withState(response.overallResultType().value())
        .build();
  }

  /**
   * Its only contribution is creating a new CardCircuitStateMachine; everything else comes from
   * the inherited administration flow builder.
   */
  public static class Builder extends
      AbstractOpiNlStateMachine.AbstractAdministrationFlowBuilder<CardCircuitStateMachine, Builder, ServiceResponse> {

    @Override
    protected CardCircuitStateMachine createConstruction() {
      return new CardCircuitStateMachine();
    }
  }
}
