/*
 * Declares terminal operations that are each addressed to an ExternalTerminal. Every method
 * returns void and takes a delegate, so any outcome has to come back through that delegate rather
 * than a return value. Most operations report to a TerminalDelegate, while cardRead reports to a
 * CardReadDelegate and paymentAfterCardRead to a PaymentDelegate. Two methods are deprecated and
 * sit beside methods with a matching parameter list.
 */
package eu.elnerex.mapi.core.api;

import eu.elnerex.mapi.core.api.request.CardReadRequest;
import eu.elnerex.mapi.core.api.request.TerminalAdministrationOperationType;
import eu.elnerex.mapi.core.api.request.TerminalCommandRequest;
import eu.elnerex.mapi.core.api.request.TerminalOperationType;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.payment.Agent;
import eu.elnerex.mapi.core.payment.CardReadDelegate;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;

public interface OpiDEApi {

    /**
     * The operation ID is passed as a plain String beside the terminal and delegate.
     */
    void callTMS(
            ExternalTerminal externalTerminal,
            TerminalDelegate terminalDelegate,
            String operationID);


    /**
     * Unlike the other methods here, the result goes to a CardReadDelegate and the options travel
     * in a CardReadRequest.
     */
    void cardRead(ExternalTerminal externalTerminal,
                  CardReadDelegate cardReadDelegate,
                  CardReadRequest cardReadRequest);


    void checkPassword(
            ExternalTerminal externalTerminal,
            TerminalDelegate terminalDelegate,
            PasswordLevel passwordLevel);


    /**
     * Deprecated; it takes the same parameters as resetToFactorySettings below.
     */
    @Deprecated
    void factoryReset(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void initialisation(
            ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);

    void oamServerApplications(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);

    /**
     * Takes a Payment and a PaymentDelegate, the same pair that PaymentApi.payment uses.
     */
    void paymentAfterCardRead(ExternalTerminal externalTerminal, Payment payment, PaymentDelegate paymentDelegate);


    /**
     * Deprecated; it takes only the terminal and a TerminalDelegate.
     */
    @Deprecated
    void reconciliationWithClosure(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void resetToFactorySettings(
            ExternalTerminal externalTerminal,
            TerminalDelegate terminalDelegate);


    void startServiceMenu(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate);


    void startup(ExternalTerminal externalTerminal,
                 TerminalDelegate terminalDelegate);


    /**
     * One method serves every administration operation, with the choice passed as a
     * TerminalAdministrationOperationType value.
     */
    void terminalAdministrationOperation(
            ExternalTerminal externalTerminal,
            TerminalDelegate terminalDelegate,
            TerminalAdministrationOperationType terminalAdministrationOperationType);


    /**
     * The only method here that also takes an Agent, passed along with the command request.
     */
    void terminalCommand(
            ExternalTerminal externalTerminal,
            TerminalDelegate terminalDelegate,
            TerminalCommandRequest terminalCommandRequest, Agent agent);


    void terminalOperation(
            ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate, TerminalOperationType terminalOperationType);
}
