/*
 * Routes administrative payment-terminal requests (status, card circuits, start and sub menus,
 * card UID reading, transaction overview and period closing, repeat last message, ticket reprint
 * and payment recovery) to per-request state machines in the OPI_NL dialect, or to stub helpers
 * for the overloads it does not run itself. Public interface methods forward to private wrappers
 * that write an INITIATED terminal-action log entry and turn exceptions into
 * TERMINAL_CONNECTION_LOST errors on the caller's delegate. The builder methods get an
 * OpiConnectionManager from the shared static ConnectionManager, configure a state machine with a
 * communication delegate and timeout, and hand it to the shared StateMachineManager along with
 * this instance's executor. Payment recovery wraps the caller's delegate in a
 * RecoverPaymentDelegate, keeps it in a field and then runs the repeat-last-message flow with that
 * proxy.
 */
package eu.elnerex.mapi.opi.nl.payment.administration;

import mapi.unsupported.stubs.TerminalUnsupported;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Workstation;
import eu.elnerex.mapi.core.api.OpiNLApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;
import eu.elnerex.mapi.opi.api.administration.AdministrationStubs;
import eu.elnerex.mapi.opi.api.administration.OpiAdministrationApi;
import eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.core.OpiDialect;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReaderStatusDelegate;
import eu.elnerex.mapi.opi.nl.payment.ConnectionManager;
import eu.elnerex.mapi.opi.nl.payment.OpiConnectionManager;
import eu.elnerex.mapi.opi.nl.payment.OpiPaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.nl.payment.SameThreadExecutorService;
import eu.elnerex.mapi.opi.nl.payment.StateMachineManager;
import eu.elnerex.mapi.opi.nl.state_machines.CardCircuitStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.ReadUIDStateMachine.AttendedReadUIDStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.ReadUIDStateMachine.ReadUIDStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.ReadUIDStateMachine.UnattendedReadUIDStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.ReconciliationStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.RepeatLastMessageOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.StartMenuStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.StatusStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.SubMenuStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.TicketReprintOpiNlStateMachine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements two API interfaces whose methods share names but take different delegate types, so
 * many methods here are overloads. The delegate type picks the path: for example status with a
 * TerminalDelegate runs the status state machine, while status with the opi-package
 * PaymentAdministrationDelegate goes to AdministrationStubs.status.
 */
public class PaymentAdministrationService implements OpiNLApi, OpiAdministrationApi {
    /**
     * 120_000 ms is 2 minutes; every flow except the start menu and sub menu passes this to
     * createOpiCommunicationDelegate.
     */
    private static final long DEFAULT_T2_TIMEOUT_IN_MILLISECONDS = 120_000;
    /**
     * 500_000 ms is 8 minutes 20 seconds. The start menu and sub menu flows use this constant.
     */
    private static final long MENUACCESS_T2_TIMEOUT_IN_MILLISECONDS = 500_000;
    /**
     * Lazily filled by instance(); the constructors are public, so other instances with their own
     * executors can still be created alongside it.
     */
    private static PaymentAdministrationService instance;
    /**
     * Static, so every instance shares one StateMachineManager no matter which executor it was
     * built with; it supplies each state machine's logger and starts each flow.
     */
    private static final StateMachineManager stateMachineManager = new StateMachineManager();
    /**
     * Static and shared by all instances; the builder methods declare a local named
     * connectionManager, so they qualify this field with the class name to reach it past the
     * shadowing local.
     */
    private static final ConnectionManager connectionManager = new ConnectionManager();

    /**
     * Holds the most recent RecoverPaymentDelegate built by proxyTerminalDelegate; it is null
     * until the first recoverPayment and is replaced on each later one, and
     * getProxyTerminalDelegate exposes it.
     */
    private TerminalDelegate proxyTerminalDelegate;
    /**
     * Passed to the connection manager, to every OpiPaymentAdministrationDelegate wrapper and to
     * startStateMachine, so all flows of one instance share this executor.
     */
    private ExecutorService executorService;

    public PaymentAdministrationService() {
        // A fixed pool of one thread runs submitted tasks one at a time, in the order they were
        // submitted.
        executorService = Executors.newFixedThreadPool(1);
    }

    public PaymentAdministrationService(boolean sameThread) {
        // With sameThread true a SameThreadExecutorService replaces the one-thread pool; otherwise
        // this matches the no-argument constructor.
        executorService = sameThread ? new SameThreadExecutorService() : Executors.newFixedThreadPool(1);
    }

    @Override
    public void cardCircuits(final ExternalTerminal terminal, TerminalDelegate delegate) {
        returnCardCircuits(terminal, delegate);
    }

    @Override
    public void cardReaderStatus(final ExternalTerminal terminal, CardReaderStatusDelegate delegate) {
        // Passes this service along so the stub helper can act on behalf of this instance.
        AdministrationStubs.cardReaderStatus(this, terminal, delegate);
    }

    @Override
    public void displayStartMenu(final ExternalTerminal terminal, TerminalDelegate delegate) {
        returnDisplayStartMenu(terminal, delegate);
    }

    @Override
    public void initialisation(final ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        AdministrationStubs.initialisation(this, terminal, delegate);
    }

    @Override
    public void readMifareUID(final ExternalTerminal terminal, TokenDelegate delegate) {
        returnCardUID(terminal, delegate);
    }

    @Override
    public void reconciliationWithClosure(final ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        AdministrationStubs.reconciliationWithClosure(this, terminal, delegate);
    }

    @Override
    public void repeatLastMessage(final ExternalTerminal terminal, TerminalDelegate delegate) {
        returnLastMessage(terminal, delegate);
    }

    /**
     * The fully qualified opi-package PaymentAdministrationDelegate is a different type from the
     * imported one, which is why this overload can coexist with the others of the same name.
     */
    @Override
    public void repeatLastPaymentResult(final ExternalTerminal terminal,
                                        eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        AdministrationStubs.repeatLastPaymentResult(this, terminal, delegate);
    }

    @Override
    public void reprintLastTicket(final ExternalTerminal terminal, TerminalDelegate delegate) {
        returnLastTicket(terminal, delegate);
    }

    @Override
    public void startup(final ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        AdministrationStubs.startup(this, terminal, delegate);
    }

    @Override
    public void status(final ExternalTerminal terminal, TerminalDelegate delegate) {
        returnStatus(terminal, delegate);
    }

    @Override
    public void ticketReprintPeriodClosing(final ExternalTerminal terminal, TerminalDelegate delegate) {
        // Period-closing ticket reprint is handed to the unsupported-operation helper rather than
        // to a state machine.
        TerminalUnsupported.ticketReprintPeriodClosing(this, terminal, delegate);
    }

    @Override
    public void displayStartMenu(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        // Compiles only because PaymentAdministrationDelegate is assignable to TerminalDelegate,
        // so it runs the same start-menu flow as the TerminalDelegate overload.
        returnDisplayStartMenu(terminal, delegate);
    }

    @Override
    public void readMifareUID(ExternalTerminal terminal, TokenServiceDelegate delegate) {
        returnCardUID(terminal, delegate);
    }

    @Override
    public void repeatLastMessage(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        returnLastMessage(terminal, delegate);
    }

    @Override
    public void reprintLastTicket(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        // Unlike the TerminalDelegate and imported PaymentAdministrationDelegate overloads, this
        // delegate type goes to the stub helper instead of the ticket-reprint state machine.
        AdministrationStubs.reprintLastTicket(this, terminal, delegate);
    }

    @Override
    public void status(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        AdministrationStubs.status(this, terminal, delegate);
    }

    @Override
    public void repeatLastMessage(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
        returnLastMessage(terminal, delegate);
    }

    @Override
    public void reprintLastTicket(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        returnLastTicket(terminal, delegate);
    }

    @Override
    public void status(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        returnStatus(terminal, delegate);
    }

    @Override
    public void status(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
        returnStatus(terminal, delegate);
    }

    // Accessors used by RecoverPaymentDelegate and RecoveryRetryTask.
    boolean compareRequestIds(PaymentAdministrationResult result, String requestId) {
        // Package-private entry point so the recovery classes can reach the private comparison.
        return areRequestIdsEqual(result, requestId);
    }

    /**
     * Returns the last proxy built by recoverPayment, or null if none has been built yet.
     */
    TerminalDelegate getProxyTerminalDelegate() {
        return proxyTerminalDelegate;
    }

    void returnLastTicketFor(ExternalTerminal terminal, TerminalDelegate delegate) {
        returnLastTicket(terminal, delegate);
    }

    /**
     * The cast requires result.result() to be a PaymentResult, otherwise a ClassCastException is
     * thrown; a null requestId argument compares as not equal under the equals contract.
     */
    private boolean areRequestIdsEqual(PaymentAdministrationResult result, String requestId) {
        final PaymentResult paymentResult = (PaymentResult) result.result();
        return paymentResult.requestId().equals(requestId);
    }

    /**
     * Logs its own INITIATED entry because its wrapper returnDisplayStartMenu does not, and uses
     * the longer menu timeout because this flow waits on operator menu input.
     */
    private void doDisplayStartMenu(final ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("display start menu").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);
        // The caller's delegate is wrapped in an OpiPaymentAdministrationDelegate that shares this
        // instance's executor.
        final StartMenuStateMachine.Builder builder = new StartMenuStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(connectionManager.createOpiCommunicationDelegate(delegate, MENUACCESS_T2_TIMEOUT_IN_MILLISECONDS))
                .workstationId(Workstation.id());
        // Sets the terminal's language code, which the card-circuit, status and reconciliation
        // flows do not.
        final StartMenuStateMachine startMenuStateMachine = builder
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, startMenuStateMachine, connectionManager, delegate);
    }

    /**
     * Same build-and-start sequence as the status flow, with the default timeout and no language
     * code.
     */
    private void doGetCardCircuits(final ExternalTerminal terminal, TerminalDelegate delegate) {
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);
        final CardCircuitStateMachine.Builder builder = new CardCircuitStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(connectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS))
                .workstationId(Workstation.id());
        final CardCircuitStateMachine cardCircuitsStateMachine = builder
                .logger(stateMachineManager.createLogger())
                .terminal(terminal)
                .xmlMapper()
                .build();
        stateMachineManager.startStateMachine(executorService, cardCircuitsStateMachine, connectionManager, delegate);
    }

    /**
     * Builds one fresh StatusStateMachine per call; nothing from an earlier status request is
     * reused.
     */
    private void doGetStatus(ExternalTerminal terminal, TerminalDelegate delegate) {
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);

        final StatusStateMachine.Builder builder = new StatusStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(connectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS))
                .workstationId(Workstation.id());

        final StatusStateMachine statusStateMachine = builder
                .logger(stateMachineManager.createLogger())
                .terminal(terminal)
                .xmlMapper()
                .build();

        stateMachineManager.startStateMachine(executorService, statusStateMachine, connectionManager, delegate);
    }

    /**
     * Builds a token flow rather than an administration flow, so the TokenDelegate is passed
     * straight to initialiseAsTokenFlow without the OpiPaymentAdministrationDelegate wrapper.
     */
    private void doReadCardUID(ExternalTerminal terminal, TokenDelegate delegate) {
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);

        // terminal.isAttendedTerminal() picks the attended or unattended builder; both share the
        // ReadUIDStateMachine.Builder type, so the rest of the chain is the same for either.
        final ReadUIDStateMachine.Builder builder = (terminal.isAttendedTerminal() ? new AttendedReadUIDStateMachine.Builder() : new UnattendedReadUIDStateMachine.Builder())
                .initialiseAsTokenFlow(delegate)
                .opiCommunicationDelegate(connectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS))
                .workstationId(Workstation.id());

        final ReadUIDStateMachine readUIDStateMachine = builder
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();

        stateMachineManager.startStateMachine(executorService, readUIDStateMachine, connectionManager, delegate);
    }

    /**
     * isPeriodClosing becomes withClosure: false for transaction overview, true for period
     * closing; both pass terminal.shiftNumber().
     */
    private void doReconciliation(final ExternalTerminal terminal, final TerminalDelegate delegate, final boolean isPeriodClosing) {
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);
        final ReconciliationStateMachine.Builder builder = new ReconciliationStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(connectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS))
                .workstationId(Workstation.id());

        final ReconciliationStateMachine sm = builder
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .withClosure(isPeriodClosing)
                .shiftNumber(terminal.shiftNumber())
                .terminal(terminal)
                .build();

        stateMachineManager.startStateMachine(executorService, sm, connectionManager, delegate);
    }

    /**
     * Writes a "recover payment" entry, and returnLastMessage then writes a "repeat last message"
     * entry as well, so one recovery produces two INITIATED log lines.
     */
    private void doRecoverPayment(final ExternalTerminal terminal, final String requestId, final TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("recover payment").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        // Recovery reuses the repeat-last-message flow; only the delegate differs, being the proxy
        // that also holds the requestId to match against.
        returnLastMessage(terminal, proxyTerminalDelegate(terminal, requestId, delegate));
    }

    private void doRepeatLastMessage(ExternalTerminal terminal, TerminalDelegate delegate) {
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);
        // Reuses a communication delegate already attached to the terminal when there is one, and
        // creates a new one with the default timeout only when it is null.
        final OpiCommunicationDelegate communicationDelegate = terminal.communicationDelegate() != null ? terminal.communicationDelegate() : connectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS);
        // The only flow given the connection manager through socketManager, in addition to passing
        // it to startStateMachine.
        final RepeatLastMessageOpiNlStateMachine.Builder builder = new RepeatLastMessageOpiNlStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .socketManager(connectionManager)
                .workstationId(Workstation.id(terminal.workstationId()));

        final RepeatLastMessageOpiNlStateMachine repeatLastMessageOpiNlStateMachine = builder
                .logger(stateMachineManager.createLogger())
                .terminal(terminal)
                .xmlMapper()
                .build();

        stateMachineManager.startStateMachine(executorService, repeatLastMessageOpiNlStateMachine, connectionManager, delegate);
    }

    private void doReprintTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);
        // Same reuse rule as repeat last message: an existing terminal communication delegate wins
        // over a freshly created one.
        final OpiCommunicationDelegate communicationDelegate = terminal.communicationDelegate() != null ? terminal.communicationDelegate() : connectionManager.createOpiCommunicationDelegate(delegate, DEFAULT_T2_TIMEOUT_IN_MILLISECONDS);
        final TicketReprintOpiNlStateMachine.Builder builder = new TicketReprintOpiNlStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()));

        final TicketReprintOpiNlStateMachine ticketReprintOpiNlStateMachine = builder
                .logger(stateMachineManager.createLogger())
                .terminal(terminal)
                .xmlMapper()
                .build();

        stateMachineManager.startStateMachine(executorService, ticketReprintOpiNlStateMachine, connectionManager, delegate);
    }

    /**
     * The first call creates an instance with the no-argument constructor, so it uses a one-thread
     * pool; later calls return that same object.
     */
    public static PaymentAdministrationService instance() {
        if (instance == null) {
            instance = new PaymentAdministrationService();
        }
        return instance;
    }

    /**
     * Each call allocates a fresh one-element array whose only slot starts null, so the new proxy
     * sees no result from an earlier recovery; the proxy also replaces the field before being
     * returned.
     */
    private TerminalDelegate proxyTerminalDelegate(final ExternalTerminal terminal, final String requestId, final TerminalDelegate delegate) {
        final PaymentAdministrationResult[] paymentResult = new PaymentAdministrationResult[1];
        proxyTerminalDelegate = new RecoverPaymentDelegate(this, paymentResult, requestId, terminal, delegate);
        return proxyTerminalDelegate;
    }

    /**
     * Logs INITIATED, then builds and starts the card-circuit flow.
     */
    private void returnCardCircuits(ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("card circuits").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        try {
            doGetCardCircuits(terminal, delegate);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during get status: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Same log-then-try pattern as the other wrappers, applied to the token delegate of the UID
     * read.
     */
    private void returnCardUID(final ExternalTerminal terminal, final TokenDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("read mifare uid").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        try {
            doReadCardUID(terminal, delegate);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during the reprint ticket: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Writes no log entry itself; doDisplayStartMenu writes it.
     */
    private void returnDisplayStartMenu(ExternalTerminal terminal, TerminalDelegate delegate) {
        try {
            doDisplayStartMenu(terminal, delegate);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during get start menu: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Builds and starts the sub-menu flow directly with the menu timeout and has no catch of its
     * own; exceptions propagate to doDisplaySubMenu.
     */
    private void returnDisplaySubMenu(ExternalTerminal terminal, TerminalDelegate delegate) {
        final OpiConnectionManager connectionManager = PaymentAdministrationService.connectionManager.getConnectionManager(delegate, terminal, executorService, OpiDialect.OPI_NL);

        final SubMenuStateMachine.Builder builder = new SubMenuStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(connectionManager.createOpiCommunicationDelegate(delegate, MENUACCESS_T2_TIMEOUT_IN_MILLISECONDS))
                .workstationId(Workstation.id());

        final SubMenuStateMachine sm = builder
                .logger(stateMachineManager.createLogger())
                .terminal(terminal)
                .xmlMapper()
                .build();

        stateMachineManager.startStateMachine(executorService, sm, connectionManager, delegate);
    }

    /**
     * Writes no log entry itself, because transactionOverview writes one before calling it after
     * checking the shift number.
     */
    private void returnGetTransactionOverview(ExternalTerminal terminal, TerminalDelegate delegate) {
        try {
            // false means the reconciliation runs without closure, yielding an overview rather
            // than a period closing.
            doReconciliation(terminal, delegate, false);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during retrieving the transaction overview: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Shared by both repeatLastMessage overloads and by payment recovery, which passes the proxy
     * delegate instead of the caller's.
     */
    private void returnLastMessage(final ExternalTerminal terminal, final TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("repeat last message").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        try {
            doRepeatLastMessage(terminal, delegate);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during the reprint ticket: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Reached from reprintLastTicket, reprintTicket, retrieveLastTicket and the package-private
     * returnLastTicketFor, so all of them run the same ticket-reprint flow.
     */
    private void returnLastTicket(final ExternalTerminal terminal, final TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("retrieve last ticket").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        try {
            doReprintTicket(terminal, delegate);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during the reprint ticket: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Unlike transactionOverview, no shift-number check is made before the closure runs; whatever
     * terminal.shiftNumber() returns is passed to the builder.
     */
    private void returnPerformPeriodClosing(ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("period closing").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        try {
            // true asks the reconciliation state machine to perform the closure.
            doReconciliation(terminal, delegate, true);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during performing period closing: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Serves the TerminalDelegate, imported PaymentAdministrationDelegate and
     * OpiNlPaymentAdministrationDelegate overloads of status.
     */
    private void returnStatus(ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("status").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        try {
            doGetStatus(terminal, delegate);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during get status: " + e);
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    @Override
    public void displaySubMenu(final ExternalTerminal terminal, TerminalDelegate delegate) {
        doDisplaySubMenu(terminal, delegate);
    }

    /**
     * Public, unlike the other do methods, and holds the logging and catch that the other flows
     * keep in their return wrappers.
     */
    public void doDisplaySubMenu(final ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("display sub menu").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        try {
            returnDisplaySubMenu(terminal, delegate);
        } catch (final Exception e) {
            MPALogging.log("Something went wrong during show sub menu: " + e);
            // Here only the MAPIError overload of onError is called, not the Error-wrapped one.
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
        }
    }

    @Override
    public void periodClosing(final ExternalTerminal terminal, TerminalDelegate delegate) {
        returnPerformPeriodClosing(terminal, delegate);
    }

    @Override
    public void recoverPayment(final ExternalTerminal terminal, final String requestId, final TerminalDelegate delegate) {
        doRecoverPayment(terminal, requestId, delegate);
    }

    @Override
    public void reprintTicket(final ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
        returnLastTicket(terminal, delegate);
    }

    @Override
    public void retrieveLastTicket(final ExternalTerminal terminal, TerminalDelegate delegate) {
        returnLastTicket(terminal, delegate);
    }

    @Override
    public void transactionOverview(final ExternalTerminal terminal, TerminalDelegate delegate) {
        // The INITIATED entry is written before the shift-number check, so a rejected request is
        // still logged as initiated.
        ElkLogger.instance().log(LogRequest.builder().terminal_action_type("transaction overview").protocol(terminal.terminalType().toString()).terminal_action_status(LogStatus.INITIATED).type(LogType.TERMINAL_ACTION).build());
        // A null shift number stops the request before any connection or state machine is created,
        // and the delegate receives SHIFTNUMBER_REQUIRED instead.
        if (terminal.shiftNumber() != null) {
            returnGetTransactionOverview(terminal, delegate);
        } else {
            delegate.onError(new Error(MAPIError.SHIFTNUMBER_REQUIRED));
        }
    }
}
