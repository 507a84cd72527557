/*
 * Administration service for OPI terminals that carries out payment recovery and last-ticket
 * retrieval and sends every other TerminalApi call to the unsupported-operation stub. Both flows
 * log the action, get an OPI_NL connection manager, build a state machine (repeat last message or
 * ticket reprint) and start it through the state machine manager on one executor. Recovery wraps
 * the caller's delegate in a RecoverPaymentDelegate that is kept in a field. Package-private
 * static helpers expose that delegate, request-id matching and ticket retrieval to other classes
 * in the package. Exceptions thrown while starting either flow are reported as
 * TERMINAL_CONNECTION_LOST.
 */
package eu.elnerex.mapi.opi.ch;

import mapi.unsupported.stubs.TerminalUnsupported;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Workstation;
import eu.elnerex.mapi.core.api.TerminalApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;
import eu.elnerex.mapi.opi.core.OpiDialect;
import eu.elnerex.mapi.opi.nl.payment.ConnectionManager;
import eu.elnerex.mapi.opi.nl.payment.OpiConnectionManager;
import eu.elnerex.mapi.opi.nl.payment.OpiPaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.nl.payment.SameThreadExecutorService;
import eu.elnerex.mapi.opi.nl.payment.StateMachineManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PaymentAdministrationService implements TerminalApi {
    /**
     * Set lazily by instance(), which uses the default constructor and so a one-thread pool.
     */
    private static PaymentAdministrationService instance;
    /**
     * Replaced on every recoverPayment call, so it holds the proxy of the latest recovery only.
     */
    private TerminalDelegate proxyTerminalDelegate;
    /**
     * 120000 ms is two minutes. It is used as the T2 timeout only when the terminal brings no
     * communication delegate of its own.
     */
    private final long DEFAULT_T2_TIMEOUT_IN_MILLISECONDS = 120000L;
    private final StateMachineManager stateMachineManager = new StateMachineManager();
    private final ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Runs the state machines and is also handed to each OpiPaymentAdministrationDelegate. A pool
     * of one thread runs submitted tasks one at a time.
     */
    private ExecutorService executorService;

    public PaymentAdministrationService() {
        this.executorService = Executors.newFixedThreadPool(1);
    }

    static TerminalDelegate getProxyTerminalDelegate(PaymentAdministrationService paymentAdministrationService) {
        return paymentAdministrationService.proxyTerminalDelegate;
    }

    static boolean matchesRequestId(PaymentAdministrationService paymentAdministrationService, PaymentAdministrationResult paymentAdministrationResult, String requestId) {
        return paymentAdministrationService.areRequestIdsEqual(paymentAdministrationResult, requestId);
    }

    static void returnLastTicketFor(PaymentAdministrationService paymentAdministrationService, ExternalTerminal terminal, TerminalDelegate proxyTerminalDelegate) {
        paymentAdministrationService.returnLastTicket(terminal, proxyTerminalDelegate);
    }

    public void cardCircuits(ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.cardCircuits(this, terminal, delegate);
    }

    public void periodClosing(ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.periodClosing(this, terminal, delegate);
    }

    public void readMifareUID(ExternalTerminal terminal, TokenDelegate delegate) {
        TerminalUnsupported.readMifareUID(this, terminal, delegate);
    }

    public void repeatLastMessage(ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.repeatLastMessage(this, terminal, delegate);
    }

    public void reprintLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.reprintLastTicket(this, terminal, delegate);
    }

    public void status(ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.status(this, terminal, delegate);
    }

    public void ticketReprintPeriodClosing(ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.ticketReprintPeriodClosing(this, terminal, delegate);
    }

    public void transactionOverview(ExternalTerminal terminal, TerminalDelegate delegate) {
        TerminalUnsupported.transactionOverview(this, terminal, delegate);
    }

    /**
     * Passing true swaps the one-thread pool for SameThreadExecutorService.
     */
    public PaymentAdministrationService(boolean shouldUseSameThreadExecutor) {
        this.executorService = shouldUseSameThreadExecutor ? new SameThreadExecutorService() : Executors.newFixedThreadPool(1);
    }

    /**
     * Casts the wrapped result to PaymentResult, so a result of another type throws
     * ClassCastException. A null requestId argument gives false, while a null stored id throws
     * NullPointerException.
     */
    private boolean areRequestIdsEqual(PaymentAdministrationResult paymentAdministrationResult, String requestId) {
        return ((PaymentResult)paymentAdministrationResult.result()).requestId().equals(requestId);
    }

    /**
     * Recovery runs the repeat-last-message flow, but its answer goes to a proxy built around the
     * caller's delegate and the requested id rather than to the caller directly.
     */
    private void doRecoverPayment(ExternalTerminal terminal, String requestId, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("recover payment").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        this.returnLastMessage(terminal, this.proxyTerminalDelegate(terminal, requestId, delegate));
    }

    private void doRepeatLastMessage(ExternalTerminal terminal, TerminalDelegate delegate) {
        OpiConnectionManager opiConnectionManager = this.connectionManager.getConnectionManager(delegate, terminal, this.executorService, OpiDialect.OPI_NL);
        // The terminal's own communication delegate takes precedence; otherwise the connection
        // manager creates one with the two-minute T2 timeout.
        OpiCommunicationDelegate opiCommunicationDelegate = null == terminal.communicationDelegate() ? opiConnectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS) : terminal.communicationDelegate();
        // The connection manager goes both to the builder as its socket manager and to
        // startStateMachine.
        RepeatLastMessageOpiChStateMachine opiChStateMachine = new RepeatLastMessageOpiChStateMachine.Builder().initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, this.executorService)).opiCommunicationDelegate(opiCommunicationDelegate).socketManager(opiConnectionManager).workstationId(Workstation.id(terminal.workstationId())).logger(this.stateMachineManager.createLogger()).terminal(terminal).xmlMapper().build();
        this.stateMachineManager.startStateMachine(this.executorService, opiChStateMachine, opiConnectionManager, delegate);
    }

    private void doReprintTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
        OpiConnectionManager opiConnectionManager = this.connectionManager.getConnectionManager(delegate, terminal, this.executorService, OpiDialect.OPI_NL);
        OpiCommunicationDelegate opiCommunicationDelegate = null == terminal.communicationDelegate() ? opiConnectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS) : terminal.communicationDelegate();
        // Unlike the repeat-last-message flow, this builder gets no socket manager, and the
        // connection manager reaches only startStateMachine.
        TicketReprintOpiChStateMachine opiChStateMachine = new TicketReprintOpiChStateMachine.Builder().initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, this.executorService)).opiCommunicationDelegate(opiCommunicationDelegate).workstationId(Workstation.id(terminal.workstationId())).logger(this.stateMachineManager.createLogger()).terminal(terminal).xmlMapper().build();
        this.stateMachineManager.startStateMachine(this.executorService, opiChStateMachine, opiConnectionManager, delegate);
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static PaymentAdministrationService instance() {
        if (null == instance) {
            instance = new PaymentAdministrationService();
        }

        return instance;
    }

    private TerminalDelegate proxyTerminalDelegate(ExternalTerminal terminal, String requestId, TerminalDelegate delegate) {
        // A one-slot array handed to the proxy as a holder shared by reference.
        PaymentAdministrationResult[] results = new PaymentAdministrationResult[1];
        this.proxyTerminalDelegate = new RecoverPaymentDelegate(this, results, requestId, terminal, delegate);
        return this.proxyTerminalDelegate;
    }

    private void returnLastMessage(ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("repeat last message").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());

        // Only exceptions thrown while building and starting the state machine land here. The
        // delegate hears of them through both the MAPIError and the Error callbacks.
        try {
            this.doRepeatLastMessage(terminal, delegate);
        } catch (Exception e) {
            MPALogging.log("Something went wrong during the reprint ticket: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }

    }

    private void returnLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("retrieve last ticket").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());

        // Reports errors the same way as returnLastMessage: two onError calls, in legacy and
        // result form, both TERMINAL_CONNECTION_LOST.
        try {
            this.doReprintTicket(terminal, delegate);
        } catch (Exception e) {
            MPALogging.log("Something went wrong during the reprint ticket: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }

    }

    /**
     * The requestId is not sent to the terminal; it only goes into the proxy that receives the
     * repeated message.
     */
    public void recoverPayment(ExternalTerminal terminal, String requestId, TerminalDelegate delegate) {
        this.doRecoverPayment(terminal, requestId, delegate);
    }

    /**
     * Runs the ticket reprint flow with the caller's delegate directly, with no proxy.
     */
    public void retrieveLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
        this.returnLastTicket(terminal, delegate);
    }
}
