/*
 * Asks the terminal to show its start menu by sending a START_MENU ServiceRequest with target
 * LOCAL, carrying the context's workstation id and PosData. Whether or not it succeeded, the
 * ServiceResponse is logged as a completed terminal action and turned into an administration
 * result that holds only the overall result value. No identification or signature is ever
 * requested.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.TargetType;

public class StartMenuStateMachine extends AbstractOpiNlStateMachine<StartMenuStateMachine, ServiceResponse> {

    public static class Builder extends AbstractAdministrationFlowBuilder<StartMenuStateMachine, StartMenuStateMachine.Builder, ServiceResponse> {
        @Override
        protected StartMenuStateMachine createConstruction() {
            return new StartMenuStateMachine();
        }
    }

    /**
     * The failure path uses the success conversion, so the two outcomes differ only in the state
     * value.
     */
    @Override
    protected Result convertServiceResponseToFailureResult(final ServiceResponse serviceResponse) {
        return convertServiceResponseToSuccessResult(serviceResponse);
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(final ServiceResponse serviceResponse) {
        ElkLogger.instance()
                .log(LogRequest.builder()
                        .terminal_action_type("display start menu")
                        .protocol(context().terminal().terminalType().toString())
                        .terminal_action_result(serviceResponse.overallResultType().value())
                        .terminal_action_status(LogStatus.COMPLETED)
                        .type(LogType.TERMINAL_ACTION)
                        .build()
                );

        // The administration result carries no payment details, only the state.
        return Result.builder()
                .initialiseAsAdministrationResult()
                .withState(serviceResponse.overallResultType().value())
                .build();
    }

    @Override
    protected boolean requestCustomerIdentification(ServiceResponse serviceResponse) {
        return false;
    }

    @Override
    protected boolean requestCustomerSignature(ServiceResponse serviceResponse) {
        return false;
    }

    @Override
    protected boolean requestMerchantSignature(ServiceResponse serviceResponse) {
        return false;
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(final OpiNlStateMachineContext context) {
        // This is a plain ServiceRequest rather than a CardServiceRequest, so no amount or request
        // id is attached, and the PosData is passed on exactly as the context returns it.
        return ServiceRequest.builder()
                .requestType(RequestType.START_MENU.value())
                .target(TargetType.LOCAL.value())
                .workstationId(context.workstationId())
                .posData(context.posData())
                .build();
    }

    /**
     * Must match the ServiceResponse type argument in the class declaration.
     */
    @Override
    protected Class<ServiceResponse> getServiceResponseClass() {
        return ServiceResponse.class;
    }
}
