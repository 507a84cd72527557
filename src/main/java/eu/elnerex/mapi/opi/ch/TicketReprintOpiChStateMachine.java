/*
 * Runs a ticket-reprint request against an OPI terminal and reports only the reply's overall
 * state, as an administration result. The request carries just the request type and the
 * workstation id. Successful and failed replies are logged under the same action name and
 * converted the same way, so callers can tell them apart only by the state string. No
 * identification or signature step is requested, and the private constructor leaves the nested
 * Builder as the only source of instances.
 */
package eu.elnerex.mapi.opi.ch;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineContext;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

public class TicketReprintOpiChStateMachine extends
    AbstractOpiNlStateMachine<TicketReprintOpiChStateMachine, CardServiceResponse> {

  private TicketReprintOpiChStateMachine() {
  }

  @Override
  protected Result convertServiceResponseToFailureResult(CardServiceResponse serviceResponse) {
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("retrieve last ticket")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build());
    // No payment details are attached. For example, a reply of Failure yields an administration
    // result whose only content is that state value.
    return Result
        .builder()
        .initialiseAsAdministrationResult()
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected Result convertServiceResponseToSuccessResult(CardServiceResponse serviceResponse) {
    ElkLogger.instance().log(
        LogRequest.builder()
            .terminal_action_type("retrieve last ticket")
            .protocol(context().terminal().terminalType().toString())
            .terminal_action_result(serviceResponse.overallResultType().value())
            .terminal_action_status(LogStatus.COMPLETED)
            .type(LogType.TERMINAL_ACTION)
            .build());
    // This is built exactly like the failure result, so a reply of Success gives the same shape,
    // holding only the Success state.
    return Result
        .builder()
        .initialiseAsAdministrationResult()
        .withState(serviceResponse.overallResultType().value())
        .build();
  }

  @Override
  protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
    // Always false for this flow, whatever the reply holds; the two signature checks below are the
    // same.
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

  @Override
  protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
    // No amount or request id is set, so the terminal receives only the reprint type and this
    // workstation's id.
    return CardServiceRequest.builder()
        .requestType(RequestType.TICKET_REPRINT.value())
        .workstationId(context().workstationId())
        .build();
  }

  @Override
  protected Class<CardServiceResponse> getServiceResponseClass() {
    return CardServiceResponse.class;
  }

  public static class Builder extends
      AbstractAdministrationFlowBuilder<TicketReprintOpiChStateMachine, Builder, CardServiceResponse> {

    @Override
    protected TicketReprintOpiChStateMachine createConstruction() {
      // Supplies the instance for the inherited administration-flow builder, which is the only way
      // to create one from outside this class.
      return new TicketReprintOpiChStateMachine();
    }

  }
}
