/*
 * Unattended variant of the abort flow. When silentAbort is set, it adds private data marked
 * "DoNotDisplay" to the abort request. It shows customer display text only when the device request
 * has display output. When the result returns, it logs the outcome, builds a TokenResult and
 * reports it to the token delegate as success or as an ABORT_ERROR. Then it moves the machine to
 * its stopping state. The nested Builder creates the instance and carries the silentAbort flag
 * into it.
 */
package eu.elnerex.mapi.opi.nl.state_machines.abortStateMachine;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.requests.ResultState;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.core.shared_transfer_objects.PrivateData;
import eu.elnerex.mapi.opi.core.token.TokenResult;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineContext;
import eu.elnerex.mapi.opi.nl.state_machines.OpiNlStateMachineStateType;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;
import eu.elnerex.mapi.opi.nl.transfer_objects.OverallResultType;

public class UnattendedAbortStateMachine extends AbortStateMachine {

    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
        final CardServiceRequest.CardServiceRequestBuilder builder = CardServiceRequest.builder()
                .requestType(RequestType.ABORT_REQUEST.value())
                .workstationId(context().workstationId())
                .posData(context.posData());
        // When silent, the request carries PrivateData whose silent field is "DoNotDisplay".
        // Otherwise the request is identical to the base class's abort request.
        if (silentAbort) {
            return builder
                    .privateData(PrivateData.builder()
                            .silent("DoNotDisplay")
                            .build()).build();
        } else {
            return builder.build();
        }
    }

    @Override
    protected void handleCustomerDisplay() {
        // Does nothing unless the device request reports customer display output, so display text
        // is only sent to devices that can show it.
        if (context().deviceRequest().hasCustomerDisplayOutput()) {
            context().tokenServiceDelegate().showOnCustomerDisplay(customerDisplayMainText(), customerDisplaySubText());
        }
    }

    @Override
    protected void handleReturningResult() {
        final CardServiceResponse serviceResponse = context().serviceResponse();
        // The action type is logged as "silent abort" or "abort", so the two kinds can be told
        // apart in the log.
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type((silentAbort ? "silent " : "") + "abort")
                .protocol(context().terminal().terminalType().toString())
                .terminal_action_result(serviceResponse.overallResultType().value())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());
        // The result state is derived from the same overall result value that is logged. The
        // response's request id is copied so the delegate can match the result to its request.
        final TokenResult tokenResult = TokenResult.builder()
                .state(ResultState.from(serviceResponse.overallResultType().value()))
                .requestID(serviceResponse.requestId())
                .build();
        // Only an overall result equal to SUCCESS reaches onTokenSuccess. Any other value is
        // reported through onError as ABORT_ERROR, with the same TokenResult attached.
        if (OverallResultType.SUCCESS.equals(serviceResponse.overallResultType())) {
            context().tokenServiceDelegate().onTokenSuccess(tokenResult);
        } else {
            context().tokenServiceDelegate().onError(
                    new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.ABORT_ERROR, tokenResult));
        }
        // Runs after either branch, so the machine stops whether the abort succeeded or not.
        nextState(OpiNlStateMachineStateType.STOPPING_STATE_MACHINE);
    }

    public static class Builder
            extends AbstractOpiNlStateMachine.AbstractTokenFlowBuilder<AbortStateMachine, Builder, CardServiceResponse> {

        @Override
        protected UnattendedAbortStateMachine createConstruction() {
            return new UnattendedAbortStateMachine();
        }

        /**
         * The parameter is a boxed Boolean assigned to a primitive field, so passing null throws a
         * NullPointerException on unboxing.
         */
        public Builder silentAbort(Boolean silentAbort) {
            construction.silentAbort = silentAbort;
            return this;
        }

    }
}
