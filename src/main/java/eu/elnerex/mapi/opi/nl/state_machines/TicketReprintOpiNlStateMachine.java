/*
 * Asks the terminal to reprint its last ticket. getServiceRequest builds a TICKET_REPRINT card
 * service request, and getServiceResponseClass has the inherited flow parse the reply as a
 * CardServiceResponse. Both conversion methods log a completed "retrieve last ticket" action and
 * return an administration result holding only the overall result as state. The identification and
 * signature hooks return false, so no customer or merchant step follows.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * This class provides functionality of the 'Ticket reprint request' in the 'card path' package
 * path of the MAPI protocol for OPI-NL.
 */
public class TicketReprintOpiNlStateMachine extends AbstractOpiNlStateMachine<TicketReprintOpiNlStateMachine, CardServiceResponse> {

  /**
   * The private constructor leaves the nested Builder as the only way to create instances.
   */
  private TicketReprintOpiNlStateMachine() {

  }

  @Override
  protected Result convertServiceResponseToFailureResult(CardServiceResponse serviceResponse) {
    // Logs the terminal type as the protocol and the raw overall result value.
    ElkLogger.instance().log(LogRequest.builder()
            .terminal_action_type("retrieve last ticket")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION).build());
    return Result.builder()
        .initialiseAsAdministrationResult()
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected Result convertServiceResponseToSuccessResult(CardServiceResponse serviceResponse) {
    ElkLogger.instance().log(LogRequest.builder()
            .terminal_action_type("retrieve last ticket")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION).build());
    // The success result is built like the failure result, so callers tell them apart only by the
    // state value.
    return Result.builder()
        .initialiseAsAdministrationResult()
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
    // All three hooks return false, so a reprint never asks for identification or signatures.
    return false;
  }

  @Override
  protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
    return false;
  }

  @Override
  protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {

    // Only the request type and workstation id are set; no pos data is attached, unlike the status
    // request.
    return CardServiceRequest.builder()
        .requestType(RequestType.TICKET_REPRINT.value())
        .workstationId(context().workstationId())
        .build();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected Class<CardServiceResponse> getServiceResponseClass() {
    // The inherited flow parses the terminal's reply into this card service response class.
    return CardServiceResponse.class;
  }

  /**
   * Extending {@link AbstractAdministrationFlowBuilder} to implement the building process
   * of the 'Ticket reprint' flow.
   */
  public static class Builder extends AbstractAdministrationFlowBuilder<TicketReprintOpiNlStateMachine, Builder, CardServiceResponse> {

    @Override
    protected TicketReprintOpiNlStateMachine createConstruction() {
      // Each construction yields a fresh machine.
      return new TicketReprintOpiNlStateMachine();
    }
  }
}
