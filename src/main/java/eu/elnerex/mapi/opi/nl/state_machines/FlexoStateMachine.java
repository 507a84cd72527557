/*
 * Runs an online agent administration request with the fixed application ID Flexo through the OPI
 * state machine. The request carries only the request type, the workstation ID and that
 * application ID, and the reply is read as a plain service response. Success and failure are
 * converted the same way: each logs the completed terminal action and returns an administration
 * result whose state is the response's overall result. No customer identification, customer
 * signature or merchant signature is requested in any case.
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

public class FlexoStateMachine extends AbstractOpiNlStateMachine<FlexoStateMachine, ServiceResponse> {


    @Override
    protected Result convertServiceResponseToFailureResult(ServiceResponse serviceResponse) {

        // Logs before the result is built, so a failed outcome is still recorded together with its
        // overall result.
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("flexo").protocol(context().terminal().terminalType().toString()).terminal_action_result(serviceResponse.overallResultType().value()).terminal_action_status(LogStatus.COMPLETED).type(LogType.TERMINAL_ACTION).build());

        // Builds the same result as the success path, so the overall result value is the only
        // thing that tells the two apart.
        return Result.builder().initialiseAsAdministrationResult().withState(serviceResponse.overallResultType().value()).build();
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(ServiceResponse serviceResponse) {

        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("flexo").protocol(context().terminal().terminalType().toString()).terminal_action_result(serviceResponse.overallResultType().value()).terminal_action_status(LogStatus.COMPLETED).type(LogType.TERMINAL_ACTION).build());

        return Result.builder().initialiseAsAdministrationResult().withState(serviceResponse.overallResultType().value()).build();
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
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
        // No POS data, amount or private data is sent; the workstation ID is the only value taken
        // from the context.
        return ServiceRequest.builder().requestType(RequestType.ONLINE_AGENT.toString())
                .workstationId(context.workstationId())
                .applicationID("Flexo").build();
    }

    @Override
    protected Class<ServiceResponse> getServiceResponseClass() {
        return ServiceResponse.class;
    }


    /**
     * Supplies only the new instance; all other settings come from the administration flow
     * builder.
     */
    public static class Builder extends AbstractAdministrationFlowBuilder<FlexoStateMachine, Builder, ServiceResponse> {

        @Override
        protected FlexoStateMachine createConstruction() {
            return new FlexoStateMachine();
        }
    }
}
