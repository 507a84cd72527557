/*
 * Runs a terminal reconciliation through the OPI NL administration flow, either as a plain
 * transaction overview or as a period closing with closure. getServiceRequest picks the request
 * type from withClosure and can write a shift number into the context's POS data. The reply
 * becomes an administration Result, and on success a TransactionOverview is built from its
 * reconciliation block. Both result paths log the outcome under a label that withClosure also
 * chooses. The Builder sets both fields before the machine runs.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.api.response.TerminalTransactions;
import eu.elnerex.mapi.core.api.response.TransactionOverview;
import eu.elnerex.mapi.core.api.response.TransactionOverviewStatus;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Money;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.nl.domain.Result;
import eu.elnerex.mapi.opi.nl.transfer_objects.AbstractServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.CircuitTotal;
import eu.elnerex.mapi.opi.nl.transfer_objects.PosData;
import eu.elnerex.mapi.opi.nl.transfer_objects.Reconciliation;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceRequest;
import eu.elnerex.mapi.opi.nl.transfer_objects.ServiceResponse;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class ReconciliationStateMachine extends AbstractOpiNlStateMachine<ReconciliationStateMachine, ServiceResponse> {

    /**
     * Optional; when null, no shift number is written into the POS data.
     */
    private Integer shiftNumber;
    /**
     * Selects both the request type and the log label; false by default, which means an overview
     * without closure.
     */
    private boolean withClosure = false;

    @Override
    protected Result convertServiceResponseToFailureResult(ServiceResponse serviceResponse) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type(withClosure ?"period closing": "transaction overview")
                .protocol(context().terminal().terminalType().toString())
                .terminal_action_result(serviceResponse.overallResultType().value())
                .terminal_action_status(LogStatus.COMPLETED).type(LogType.TERMINAL_ACTION).build());
        // Failure results carry only the state and no transaction overview.
        return Result.builder().initialiseAsAdministrationResult().withState(serviceResponse.overallResultType().value()).build();
    }

    @Override
    protected Result convertServiceResponseToSuccessResult(ServiceResponse serviceResponse) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type(withClosure ?"period closing": "transaction overview")
                .protocol(context().terminal().terminalType().toString())
                .terminal_action_result(serviceResponse.overallResultType().value())
                .terminal_action_status(LogStatus.COMPLETED).type(LogType.TERMINAL_ACTION).build());
        // Success results embed the overview converted from the response's reconciliation element.
        return Result.builder().initialiseAsAdministrationResult(returnTransactionOverview(serviceResponse.reconciliation())).withState(serviceResponse.overallResultType().value()).build();
    }

    /**
     * Reconciliation never asks for customer identification or for customer or merchant
     * signatures, so all three checks return false.
     */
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

    private TransactionOverview returnTransactionOverview(Reconciliation reconciliation) {

        // A response without a reconciliation yields an empty overview, not null.
        if (reconciliation != null) {
            // The shift number goes through Integer.parseInt, and the status is upper-cased before
            // the enum lookup. A non-numeric shift throws NumberFormatException, and a status
            // matching no constant throws IllegalArgumentException.
            return new TransactionOverview(reconciliation.dateOfShift(),
                    Integer.parseInt(reconciliation.shiftNumber()),
                    TransactionOverviewStatus.valueOf(reconciliation.status().toUpperCase()),
                    reconciliation.clerkID(),
                    reconciliation.firstTransactionDate(),
                    reconciliation.lastTransactionDate(),
                    terminalTransactions(reconciliation.circuitTotals()));
        } else {
            return new TransactionOverview();
        }
    }

    private List<TerminalTransactions> terminalTransactions(List<CircuitTotal> circuitTotals) {
        List<TerminalTransactions> terminalTransactions = new ArrayList<>();
        // A null totals list gives an empty list, not null; each total becomes one
        // TerminalTransactions entry, kept in input order.
        if (circuitTotals != null) {
            // The payment count is parsed as an int, and the currency must be an ISO 4217 code
            // such as EUR that Currency.getInstance accepts; otherwise the conversion throws.
            circuitTotals.forEach(circuitTotal -> terminalTransactions.add(new TerminalTransactions(
                    CardCircuit.from(circuitTotal.cardCircuit()),
                    Integer.parseInt(circuitTotal.numberOfPayments()),
                    circuitTotal.acquirer(),
                    new Money(circuitTotal.totalAmount().amount(), Currency.getInstance(circuitTotal.totalAmount().currency())))));
        }
        return terminalTransactions;
    }

    @Override
    protected AbstractServiceRequest getServiceRequest(OpiNlStateMachineContext context) {
        PosData posData = context.posData();

        // The shift number is written into the PosData instance returned by the context, not into
        // a separate copy made here.
        if(shiftNumber != null) {
            posData.shiftNumber(String.valueOf(shiftNumber));
        }

        // When withClosure is true, the reconciliation-with-closure type is sent; when false, the
        // plain reconciliation type is sent.
        return ServiceRequest.builder()
                .requestType(withClosure? RequestType.RECONCILIATION_WITH_CLOSURE.value(): RequestType.RECONCILIATION.value())
                .workstationId(context.workstationId())
                .posData(posData)
                .build();
    }

    @Override
    protected Class<ServiceResponse> getServiceResponseClass() {
        return ServiceResponse.class;
    }

    /**
     * Package-private static setters let the nested Builder write the private fields of the
     * instance under construction.
     */
    static void setShiftNumber(ReconciliationStateMachine reconciliationStateMachine, Integer shiftNumber) {
        reconciliationStateMachine.shiftNumber = shiftNumber;
    }

    static void setWithClosure(ReconciliationStateMachine reconciliationStateMachine, boolean withClosure) {
        reconciliationStateMachine.withClosure = withClosure;
    }

    public static class Builder extends AbstractOpiNlStateMachine.AbstractAdministrationFlowBuilder<ReconciliationStateMachine, Builder, ServiceResponse> {

        @Override
        protected ReconciliationStateMachine createConstruction() {
            return new ReconciliationStateMachine();
        }

        public Builder shiftNumber(Integer shiftNumber) {
            setShiftNumber(construction, shiftNumber);
            return this;
        }

        public Builder withClosure(boolean withClosure) {
            setWithClosure(construction, withClosure);
            return this;
        }
    }
}
