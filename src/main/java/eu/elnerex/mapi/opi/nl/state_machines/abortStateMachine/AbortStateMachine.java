/*
 * Abstract base for OPI-NL abort flows. It builds an abort-type CardServiceRequest carrying the
 * workstation id and POS data, and expects a CardServiceResponse back. Success and failure
 * responses are both logged as a completed "abort" terminal action and turned into the same
 * administration Result, whose state is the response's overall result value. Customer
 * identification and signature prompts are switched off, and subclasses read the silentAbort flag.
 */
package eu.elnerex.mapi.opi.nl.state_machines.abortStateMachine;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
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

public abstract class AbortStateMachine extends AbstractOpiNlStateMachine<AbortStateMachine, CardServiceResponse> {

    /**
     * Defaults to false and is not read in this class; UnattendedAbortStateMachine.Builder sets
     * it, and that subclass reads it when building its request and log entry.
     */
    protected boolean silentAbort = false;

    @Override
    protected Result convertServiceResponseToFailureResult(CardServiceResponse serviceResponse) {
        // Failures go through the success conversion, so both outcomes are logged and reported the
        // same way. Only the overall result value placed in the Result state tells them apart.
        return convertServiceResponseToSuccessResult(serviceResponse);
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(CardServiceResponse serviceResponse) {

        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("abort")
                .protocol(context().terminal() != null ? context().terminal().terminalType().toString() : ExternalTerminal.TerminalType.ATTENDED_OPI_NL.toString())
                .terminal_action_result(serviceResponse.overallResultType().value())
                .terminal_action_status(LogStatus.COMPLETED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        return Result.builder()
                .initialiseAsAdministrationResult()
                .withState(serviceResponse.overallResultType().value())
                .build();
    }

    @Override
    protected boolean requestCustomerIdentification(CardServiceResponse response) {
        return false;
    }

    @Override
    protected boolean requestCustomerSignature(CardServiceResponse response) {
        return false;
    }

    @Override
    protected boolean requestMerchantSignature(CardServiceResponse response) {
        return false;
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
        return CardServiceRequest.builder()
                .requestType(RequestType.ABORT_REQUEST.value())
                .workstationId(context().workstationId())
        .posData(context.posData())
                .build();
    }

    @Override
    protected Class<CardServiceResponse> getServiceResponseClass() {
        return CardServiceResponse.class;
    }
}
