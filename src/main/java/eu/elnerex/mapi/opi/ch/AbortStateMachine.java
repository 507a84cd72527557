/*
 * State machine that aborts an OPI card service dialogue, built on the OPI NL state machine base.
 * It sends a CardServiceRequest of type ABORT_REQUEST, expects a CardServiceResponse, and turns
 * any response into an administration result whose state is the response's overall result value.
 * None of the identification or signature steps apply, and a successful device response triggers
 * nothing extra.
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

public class AbortStateMachine extends AbstractOpiNlStateMachine<AbortStateMachine, CardServiceResponse> {
    public AbortStateMachine() {
    }

    /**
     * Failure responses take the success path too. A refused abort therefore reaches the caller in
     * the same form as a successful one, carrying the overall result, and is also logged as
     * completed.
     */
    protected Result convertServiceResponseToFailureResult(CardServiceResponse serviceResponse) {
        return this.convertServiceResponseToSuccessResult(serviceResponse);
    }

    protected Result convertServiceResponseToSuccessResult(CardServiceResponse serviceResponse) {
        // Logs the abort before the result is built, with COMPLETED status, the terminal type as
        // the protocol and the overall result as the action result.
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("abort").protocol(this.context().terminal().terminalType().toString()).terminal_action_result(serviceResponse.overallResultType().value()).terminal_action_status(LogStatus.COMPLETED).type(LogType.TERMINAL_ACTION).build());
        return Result.builder().initialiseAsAdministrationResult().withState(serviceResponse.overallResultType().value()).build();
    }

    protected boolean requestCustomerIdentification(CardServiceResponse serviceResponse) {
        return false;
    }

    protected boolean requestCustomerSignature(CardServiceResponse serviceResponse) {
        return false;
    }

    protected boolean requestMerchantSignature(CardServiceResponse serviceResponse) {
        return false;
    }

    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
        // The abort request carries only the request type, workstation id and POS data.
        return CardServiceRequest.builder().requestType(RequestType.ABORT_REQUEST.value()).workstationId(this.context().workstationId()).posData(context.posData()).build();
    }

    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }

    public void handleSuccessDeviceResponse() {
    }

    public static class Builder extends AbstractOpiNlStateMachine.AbstractAdministrationFlowBuilder<AbortStateMachine, AbortStateMachine.Builder, CardServiceResponse> {
        public Builder() {
        }

        protected AbortStateMachine createConstruction() {
            return new AbortStateMachine();
        }
    }
}
