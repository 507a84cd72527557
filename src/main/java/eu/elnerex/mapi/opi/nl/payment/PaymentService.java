/*
 * Starts OPI-NL payment, reservation, token, flexo and abort flows on external terminals. Each of
 * these flows writes an INITIATED log record, may claim a busy flag, gets a connection manager and
 * a communication delegate for the terminal, builds the matching state machine and hands it to the
 * static StateMachineManager. All instances share that manager. Its paymentActive and abortActive
 * flags hold a LOCAL terminal to one payment and one abort at a time. Its ongoing connection
 * record lets an abort reuse the connection of the running flow, so that abort works only after a
 * flow has started and recorded its connection. Through ErrorDelegateMulticaster, errors reach
 * both the caller and an ActiveFlagResetDelegate, which clears the flag and the record.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Workstation;
import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.payment.ErrorDelegateMulticaster;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.payment.ValidationException;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.terminal.TerminalAccessedBy;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;
import eu.elnerex.mapi.opi.api.payment.OpiPaymentApi;
import eu.elnerex.mapi.opi.api.payment.OpiPaymentApiForwarder;
import eu.elnerex.mapi.opi.core.OpiDialect;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.CardFinancialAdviceStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.FlexoStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.PreAuthorisationStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.RefundStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.ReservationStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.ReversalStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine.AttendedSaleOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine.SaleOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine.UnattendedSaleOpiNlStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.abortStateMachine.AbortStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.abortStateMachine.AttendedAbortStateMachine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PaymentService implements OpiPaymentApi {

    /**
     * Evaluates to 120000, two minutes counted in milliseconds. It is the T2 timeout given to the
     * communication delegates of payment, reservation, advice and flexo flows, unless the
     * package-private constructor supplies another value.
     */
    private static final long DEFAULT_T2_TIMEOUT = 2 * 60 * 1000;
    /**
     * Evaluates to 6000, six seconds in milliseconds. doAbortOnNewConnection reads this constant
     * directly, so only aborts on the current connection follow the abortT2Timeout field set
     * through the package-private constructor.
     */
    private static final long ABORT_T2_TIMEOUT = 6 * 1000;

    /**
     * Package-private accessor for the shared manager. ActiveFlagResetDelegate calls it to clear
     * the ongoing connection record after an error.
     */
    static StateMachineManager getStateMachineManager() {
        return stateMachineManager;
    }

    /**
     * Static, so every PaymentService instance, including the one from instance(), shares the same
     * paymentActive and abortActive flags and the same ongoing connection record. A flow started
     * on one instance therefore blocks a LOCAL payment started on another.
     */
    private static final StateMachineManager stateMachineManager = new StateMachineManager();
    /**
     * Also static and shared. Every flow except the abort on a new connection asks it for an
     * OpiConnectionManager bound to the terminal, this service's executor and the OPI_NL dialect.
     */
    private static final ConnectionManager connectionManager = new ConnectionManager();
    /**
     * Runs the state machines and the delegate wrappers of every flow except the abort on a new
     * connection. It is not final because the public constructors assign it after chaining to the
     * timeout constructor, which does not set it.
     */
    private ExecutorService executorService;
    private final long defaultT2Timeout;
    private final long abortT2Timeout;
    /**
     * Filled lazily by instance() with a service built by the no-argument constructor, so it has a
     * one-thread pool and the default timeouts.
     */
    private static PaymentService instance;

    /**
     * A fixed pool of one thread runs submitted tasks one after another, in the order they were
     * submitted.
     */
    public PaymentService() {
        this(DEFAULT_T2_TIMEOUT, ABORT_T2_TIMEOUT);
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Legacy-delegate payment. It takes the deprecated doPayment path, which matches
     * initiatePayment step for step but reports to the older delegate type.
     */
    @Override
    public void payment(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        doPayment(terminal, payment, delegate);
    }

    /**
     * Forwards to doAbortOnNewConnection, which needs no payment to be running and checks neither
     * busy flag.
     */
    @Override
    public void abortOnNewConnection(ExternalTerminal terminal, TerminalDelegate delegate) {
        doAbortOnNewConnection(terminal, delegate);
    }

    /**
     * true swaps the one-thread pool for SameThreadExecutorService; false gives the same setup as
     * the no-argument constructor.
     */
    public PaymentService(final boolean sameThreadExecutor) {
        this(DEFAULT_T2_TIMEOUT, ABORT_T2_TIMEOUT);
        executorService = sameThreadExecutor ? new SameThreadExecutorService() : Executors.newFixedThreadPool(1);
    }

    /**
     * Sets only the two timeouts. executorService is assigned by the public constructors after
     * this one returns.
     */
    PaymentService(final long defaultT2Timeout, final long abortT2Timeout) {
        this.defaultT2Timeout = defaultT2Timeout;
        this.abortT2Timeout = abortT2Timeout;
    }

    /**
     * Returns one shared service for callers that do not build their own; the first call creates
     * it.
     */
    public static PaymentService instance() {
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    /**
     * Core-type pre-authorisation. The token flow reports its result to the TokenDelegate.
     */
    @Override
    public void preAuthorisation(ExternalTerminal terminal,
                                 PreAuthorisationRequest request,
                                 TokenDelegate delegate) {
        doPreAuthorisation(terminal, request, delegate);
    }


    /**
     * Same forwarding for financial advice. No busy flag is claimed anywhere on this path.
     */
    @Override
    public void financialAdvice(ExternalTerminal externalTerminal, FinancialAdviceRequest request, final TokenDelegate delegate) {
        doFinancialAdvice(externalTerminal, request, delegate);
    }

    /**
     * The argument order flips here: doAbortOngoingConnection takes the delegate first and the
     * terminal second.
     */
    @Override
    public void abort(ExternalTerminal terminal, TerminalDelegate delegate) {
        doAbortOngoingConnection(delegate, terminal);
    }

    /**
     * Flexo runs as an administration flow; see returnFlexo.
     */
    @Override
    public void flexo(final ExternalTerminal terminal, final TerminalDelegate delegate) {
        returnFlexo(terminal, delegate);
    }

    /**
     * Current-delegate payment entry. All checks and the dispatch by payment type happen in
     * initiatePayment.
     */
    @Override
    public void payment(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        initiatePayment(terminal, payment, delegate);
    }


    @Override
    public void reservation(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        // A true result from checkAmountNotNullAndPositive refuses the reservation with
        // AMOUNT_REQUIRED. This happens before doReservation claims the busy flag, so there is
        // nothing to release.
        if (payment.checkAmountNotNullAndPositive()) {
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.AMOUNT_REQUIRED));
            return;
        }
        doReservation(terminal, payment, delegate);
    }


    /**
     * Variant for the OPI API request type and TokenServiceDelegate; the call is forwarded with
     * the same arguments.
     */
    @Override
    public void financialAdvice(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.payment.request.FinancialAdviceRequest request, final TokenServiceDelegate delegate) {
        doFinancialAdvice(terminal, request, delegate);
    }

    @Override
    public void preAuthorisation(ExternalTerminal terminal,
                                 eu.elnerex.mapi.opi.api.payment.request.PreAuthorisationRequest request,
                                 TokenServiceDelegate delegate) {
        doPreAuthorisation(terminal, request, delegate);
    }

    /**
     * Administration-delegate form of the abort on a new connection.
     */
    @Override
    public void abortOnNewConnection(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        doAbortOnNewConnection(terminal, delegate);
    }

    /**
     * Administration-delegate form of the abort on the current connection. The terminal's access
     * mode decides which busy checks apply.
     */
    @Override
    public void abort(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        doAbortOngoingConnection(delegate, terminal);
    }

    /**
     * Without a terminal, the one-argument doAbortOngoingConnection applies both busy checks
     * unconditionally and builds the abort with a null terminal.
     */
    @Override
    public void abort(eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        doAbortOngoingConnection(delegate);
    }

    /**
     * Same terminal-less abort, for the OPI-NL administration delegate.
     */
    @Override
    public void abort(OpiNlPaymentAdministrationDelegate delegate) {
        doAbortOngoingConnection(delegate);
    }


    /**
     * OPI API payment types, forwarded to the doPayment overload for that request and delegate.
     */
    @Override
    public void payment(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.payment.request.Payment payment, eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        doPayment(terminal, payment, delegate);
    }

    /**
     * Same amount precheck as the other reservation overload, then the deprecated doReservation
     * for the OPI API delegate.
     */
    @Override
    public void reservation(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        if (payment.checkAmountNotNullAndPositive()) {
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.AMOUNT_REQUIRED));
            return;
        }
        doReservation(terminal, payment, delegate);
    }

    /**
     * The order matters: logging, then the busy-flag claim, then the amount check, then validation
     * and dispatch. Once a LOCAL terminal holds the flag, every early exit and catch below must
     * release it. A successful dispatch leaves the flag set for the started flow.
     */
    private void initiatePayment(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        // Logged before any check, so refused requests also leave an INITIATED record.
        ElkLogger.instance().log(LogRequest.builder()
                .transaction_type(payment.type().toString())
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .type(LogType.TRANSACTION).build());
        // compareAndSet(false, true) tests and claims the shared flag in one step; if another flow
        // already set it, the call fails and the request is refused. CLOUD terminals skip the
        // claim entirely, so they are never refused here and never hold the flag.
        if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy()) && !stateMachineManager.paymentActive().compareAndSet(false, true)) {
            MAPIError error = MAPIError.FLOW_ALREADY_HAPPENING;
            // Each error is reported twice: once through the MAPIError overload of onError and
            // once wrapped in an Error result. Listeners on either overload therefore hear it.
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
            return;
        }
        // A true result from checkAmountNotNullAndPositive is treated as a missing amount and
        // refused with AMOUNT_REQUIRED. This branch reports only the wrapped Error, not the raw
        // MAPIError.
        if (payment.checkAmountNotNullAndPositive()) {
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.AMOUNT_REQUIRED));
            // A LOCAL terminal claimed the slot above, so it is released here or every later payment
            // would be refused as FLOW_ALREADY_HAPPENING.
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            return;
        }

        try {
            // Throws ValidationException for a malformed request id or merchant reference; see
            // validatePaymentInput.
            validatePaymentInput(payment);
            // SALE, REFUND and VOID each build their own state machine. Their methods differ in
            // how CLOUD terminals and the shared flag are handled.
            switch (payment.type()) {
                case SALE -> {
                    doSale(terminal, payment, delegate);
                }
                case REFUND -> {
                    doRefund(terminal, payment, delegate);
                }
                case VOID -> {
                    doVoid(terminal, payment, delegate);
                }
            }
        } catch (ValidationException e) {
            // Validation failures carry their own error code, which is passed on both as the
            // MAPIError and wrapped in an Error.
            MPALogging.log("Failed to complete the payment: " + e, e);
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            delegate.onError(e.errorCode());
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(e.errorCode()));
        } catch (Exception e) {
            // Any other exception, for example one from opening the connection, is reported as
            // TERMINAL_CONNECTION_LOST whatever its cause.
            MPALogging.log("Failed to complete the payment: " + e, e);
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Unlike initiatePayment, this path claims the busy flag for every access mode, CLOUD
     * included.
     */
    private void doReservation(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .transaction_type("reservation")
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .type(LogType.TRANSACTION).build());
        if (!stateMachineManager.paymentActive().compareAndSet(false, true)) {
            MAPIError error = MAPIError.FLOW_ALREADY_HAPPENING;
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
            return;
        }
        // Errors go to the caller and to an ActiveFlagResetDelegate, which clears paymentActive
        // and the ongoing connection record. A failed reservation therefore frees the service for
        // the next flow.
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(stateMachineManager.paymentActive()));
        // The multicaster is also the connection manager's error delegate, so connection errors
        // release the flag as well.
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        // Recorded before the machine starts, so that an abort on the current connection, which
        // reads this record, can reach the same connection while the reservation runs.
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        // initialiseAsPaymentFlow wraps the caller's delegate in an OpiPaymentDelegate bound to
        // the same executor.
        AbstractOpiNlStateMachine stateMachine = new ReservationStateMachine.Builder()
                .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        // The shared flag is handed to the state machine manager together with the executor, the
        // connection manager and the caller's delegate.
        stateMachineManager.startStateMachine(executorService, (ReservationStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Deprecated twin of the reservation path for the OPI API delegate type. Its steps and flag
     * handling are identical.
     */
    @Deprecated
    private void doReservation(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .transaction_type("reservation")
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .type(LogType.TRANSACTION).build());
        if (!stateMachineManager.paymentActive().compareAndSet(false, true)) {
            MAPIError error = MAPIError.FLOW_ALREADY_HAPPENING;
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
            return;
        }
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(stateMachineManager.paymentActive()));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        AbstractOpiNlStateMachine stateMachine = new ReservationStateMachine.Builder()
                .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (ReservationStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Token flow. No compareAndSet guards entry, so an advice can start while another flow holds
     * paymentActive. The flag is only handed to the reset delegate and to startStateMachine, so an
     * error in this flow clears it.
     */
    public void doFinancialAdvice(final ExternalTerminal terminal, final FinancialAdviceRequest request, final TokenDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .transaction_type("financial advice")
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .type(LogType.TRANSACTION).build());
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        // initialiseAsTokenFlow takes the TokenDelegate directly, with no executor wrapper, unlike
        // the payment flows.
        AbstractOpiNlStateMachine abstractOpiNlStateMachine = new CardFinancialAdviceStateMachine.Builder()
                .initialiseAsTokenFlow(delegate)
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .financialAdviceRequest(request)
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (CardFinancialAdviceStateMachine) abstractOpiNlStateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Same token-flow shape as doFinancialAdvice, with the pre-authorisation request and state
     * machine.
     */
    public void doPreAuthorisation(final ExternalTerminal terminal, final PreAuthorisationRequest request, final TokenDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .transaction_type("pre authorisation")
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .type(LogType.TRANSACTION).build());
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        AbstractOpiNlStateMachine abstractOpiNlStateMachine = new PreAuthorisationStateMachine.Builder()
                .initialiseAsTokenFlow(delegate)
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .preAuthorisationRequest(request)
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (PreAuthorisationStateMachine) abstractOpiNlStateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Abort for callers without a terminal. The log record names ATTENDED_OPI_NL as the protocol
     * because no terminal type is available.
     */
    private void doAbortOngoingConnection(TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("abort on same connection")
                .protocol(ExternalTerminal.TerminalType.ATTENDED_OPI_NL.toString())
                .terminal_action_status(LogStatus.INITIATED)
                .type(LogType.TERMINAL_ACTION).build());
        // Set before the checks, so the logger marks a merchant abort even when the request is
        // refused below.
        ElkLogger.instance().setAbortByMerchant(true);
        // There is nothing to abort unless a payment holds paymentActive.
        if (!stateMachineManager.paymentActive().get()) {
            MAPIError error = MAPIError.NOT_A_FLOW_HAPPENING;
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        } else if (!stateMachineManager.abortActive().compareAndSet(false, true)) {
            MAPIError error = MAPIError.SECONDARY_FLOW_ALREADY_HAPPENING;
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        } else {
            try {
                // With a null terminal, the abort state machine takes no workstation id or
                // language code from a terminal.
                executeAbortOnCurrentConnection(delegate, null);
            } catch (Exception e) {
                MPALogging.log("Failed to complete the abort: " + e, e);
                // The claim is released on failure. On success the flag stays set for the running
                // abort, and the reset delegate clears it if that abort reports an error.
                stateMachineManager.abortActive().set(false);
                delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
                delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TERMINAL_CONNECTION_LOST));
            }
        }
    }

    /**
     * Both busy checks apply only to LOCAL terminals. A CLOUD terminal goes straight to the abort
     * without claiming abortActive. Errors in that abort still clear abortActive and the ongoing
     * record through the reset delegate built in executeAbortOnCurrentConnection.
     */
    private void doAbortOngoingConnection(TerminalDelegate delegate, final ExternalTerminal terminal) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("abort on same connection")
                .protocol(terminal.terminalType().toString())
                .terminal_action_status(LogStatus.INITIATED)
                .type(LogType.TERMINAL_ACTION).build());
        ElkLogger.instance().setAbortByMerchant(true);
        if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy()) && !stateMachineManager.paymentActive().get()) {
            MAPIError error = MAPIError.NOT_A_FLOW_HAPPENING;
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        } else if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())
                && !stateMachineManager.abortActive().compareAndSet(false, true)) {
            MAPIError error = MAPIError.SECONDARY_FLOW_ALREADY_HAPPENING;
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        } else {
            try {
                executeAbortOnCurrentConnection(delegate, terminal);
            } catch (Exception e) {
                MPALogging.log("Failed to complete the abort: " + e, e);
                // Only a LOCAL terminal can have claimed abortActive above, so only it is
                // released.
                if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                    stateMachineManager.abortActive().set(false);
                }
                delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
                delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TERMINAL_CONNECTION_LOST));
            }
        }
    }

    /**
     * Abort over a fresh connection. It checks no busy flag and reads no ongoing connection
     * record. It uses its own one-thread executor, created per call, so its tasks do not queue
     * behind those on the service's executor.
     */
    private void doAbortOnNewConnection(ExternalTerminal terminal, TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("abort on new connection")
                .protocol(terminal.terminalType().toString())
                .terminal_action_status(LogStatus.INITIATED)
                .type(LogType.TERMINAL_ACTION).build());
        ElkLogger.instance().setAbortByMerchant(true);
        // Also tells the logger that this abort came through a new connection.
        ElkLogger.instance().setAbortOnNewConnection(true);
        final ExecutorService executorService = Executors.newFixedThreadPool(1);
        // The CHANNEL_0_ONLY selector is passed only on this path. The caller's delegate is passed
        // directly, with no ActiveFlagResetDelegate, so connection errors here clear no busy flag
        // and no ongoing record.
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(
                delegate,
                terminal,
                executorService,
                OpiDialect.OPI_NL,
                ConnectionManager.ChannelSelector.CHANNEL_0_ONLY);

        // A CLOUD terminal that carries its own communication delegate uses it. Otherwise one is
        // created with the fixed ABORT_T2_TIMEOUT constant rather than the abortT2Timeout field.
        final OpiCommunicationDelegate communicationDelegate = TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) &&
                terminal.communicationDelegate() != null ? terminal.communicationDelegate() :
                opiConnectionManager.createOpiCommunicationDelegate(delegate, ABORT_T2_TIMEOUT);
        // The administration delegate wrapper runs on the per-call executor, not on the service's
        // executor.
        AbstractOpiNlStateMachine stateMachine = new AttendedAbortStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .xmlMapper()
                .build();
        // This startStateMachine overload takes no busy flag.
        stateMachineManager.startStateMachine(executorService, (AbortStateMachine) stateMachine, opiConnectionManager, delegate);
    }

    /**
     * Deprecated twin of initiatePayment for the legacy PaymentDelegate. It follows the same
     * claim, amount check, validation, dispatch and release rules.
     */
    @Deprecated
    private void doPayment(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .transaction_type(payment.type().toString())
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .type(LogType.TRANSACTION).build());
        if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy()) && !stateMachineManager.paymentActive().compareAndSet(false, true)) {
            MAPIError error = MAPIError.FLOW_ALREADY_HAPPENING;
            delegate.onError(error);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
            return;
        }
        if (payment.checkAmountNotNullAndPositive()) {
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.AMOUNT_REQUIRED));
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            return;
        }

        try {
            validatePaymentInput(payment);
            switch (payment.type()) {
                case SALE -> {
                    doSale(terminal, payment, delegate);
                }
                case REFUND -> {
                    doRefund(terminal, payment, delegate);
                }
                case VOID -> {
                    doVoid(terminal, payment, delegate);
                }
            }
        } catch (ValidationException e) {
            MPALogging.log("Failed to complete the payment: " + e, e);
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            delegate.onError(e.errorCode());
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(e.errorCode()));
        } catch (Exception e) {
            MPALogging.log("Failed to complete the payment: " + e, e);
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
            delegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TERMINAL_CONNECTION_LOST));
        }
    }

    /**
     * Reuses the connection manager recorded by the running flow, so the abort travels over the
     * same connection. If no record is present, for example after an ActiveFlagResetDelegate
     * cleared it, the call on it throws and the caller's catch reports TERMINAL_CONNECTION_LOST.
     */
    private void executeAbortOnCurrentConnection(TerminalDelegate delegate, ExternalTerminal terminal) {
        final OpiConnectionManager opiConnectionManager = stateMachineManager.ongoingConnectionInfo().getOpiConnectionManager();
        // This reset delegate holds abortActive, not paymentActive. An error during the abort
        // therefore frees the abort slot and also clears the ongoing record.
        AtomicBoolean activeFlag = stateMachineManager.abortActive();
        final ErrorDelegateMulticaster multicaster =
                new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        // terminal is checked for null first because the terminal-less abort passes null. A CLOUD
        // terminal with its own communication delegate reuses it; otherwise the recorded
        // connection manager creates one with abortT2Timeout.
        final OpiCommunicationDelegate communicationDelegate = terminal != null &&
                TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) && terminal.communicationDelegate() != null ?
                terminal.communicationDelegate() :
                opiConnectionManager.createOpiCommunicationDelegate(multicaster, abortT2Timeout);

        AbstractOpiNlStateMachine stateMachine = new AttendedAbortStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(""))
                .logger(stateMachineManager.createLogger())
                .terminal(terminal)
                .xmlMapper()
                .build();
        // This overload receives neither a connection manager nor a flag. The abort runs on the
        // service's executor.
        stateMachineManager.startStateMachine((AbortStateMachine) stateMachine, executorService, delegate);
    }

    /**
     * Current-delegate sale. For CLOUD terminals the connection reports to the caller only, and
     * the flow gets a fresh AtomicBoolean, so it neither reads nor clears the shared
     * paymentActive. A CLOUD terminal without its own communication delegate still sends
     * communication errors through the multicaster.
     */
    private void doSale(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        // cloud terminals report connection errors straight to the caller and do not share the payment flag
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(
                TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) ? delegate : multicaster,
                terminal, executorService, OpiDialect.OPI_NL);
        // A CLOUD terminal that brings its own communication delegate keeps it. Every other case
        // gets one from the connection manager with the default T2 timeout.
        final OpiCommunicationDelegate communicationDelegate = TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) &&
                terminal.communicationDelegate() != null ? terminal.communicationDelegate() :
                opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));

        // isAttendedTerminal picks the attended or unattended sale machine. Both builders receive
        // identical settings, including the shift number.
        AbstractOpiNlStateMachine stateMachine = terminal.isAttendedTerminal() ?
                new AttendedSaleOpiNlStateMachine.Builder().initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                        .opiCommunicationDelegate(communicationDelegate)
                        .workstationId(Workstation.id(terminal.workstationId()))
                        .logger(stateMachineManager.createLogger())
                        .xmlMapper()
                        .languageCode(terminal.languageCode())
                        .shiftNumber(terminal.shiftNumber())
                        .terminal(terminal)
                        .build()
                : new UnattendedSaleOpiNlStateMachine.Builder().initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .shiftNumber(terminal.shiftNumber())
                .terminal(terminal)
                .build();
        // new AtomicBoolean() starts false and is owned by this flow alone.
        stateMachineManager.startStateMachine(executorService, (SaleOpiNlStateMachine) stateMachine, opiConnectionManager, delegate,
                TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) ? new AtomicBoolean() : stateMachineManager.paymentActive());
    }

    /**
     * Deprecated sale for the legacy delegate. The multicaster and the shared flag are used for
     * every access mode, and no shift number is passed to the builders.
     */
    @Deprecated
    private void doSale(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) &&
                terminal.communicationDelegate() != null ? terminal.communicationDelegate() : opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        AbstractOpiNlStateMachine stateMachine = terminal.isAttendedTerminal() ?
                new AttendedSaleOpiNlStateMachine.Builder().initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                        .opiCommunicationDelegate(communicationDelegate)
                        .workstationId(Workstation.id(terminal.workstationId()))
                        .logger(stateMachineManager.createLogger())
                        .xmlMapper()
                        .languageCode(terminal.languageCode())
                        .terminal(terminal)
                        .build()
                : new UnattendedSaleOpiNlStateMachine.Builder().initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (SaleOpiNlStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Refund reuses a CLOUD terminal's own communication delegate as doSale does. The connection
     * manager still always gets the multicaster, and the flow always gets the shared paymentActive
     * flag.
     */
    private void doRefund(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) &&
                terminal.communicationDelegate() != null ? terminal.communicationDelegate() : opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        AbstractOpiNlStateMachine stateMachine = new RefundStateMachine.Builder()
                .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .logger(stateMachineManager.createLogger())
                .workstationId(Workstation.id(terminal.workstationId()))
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (RefundStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Deprecated refund. It always creates the communication delegate from the connection manager,
     * whatever the access mode.
     */
    @Deprecated
    private void doRefund(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        AbstractOpiNlStateMachine stateMachine = new RefundStateMachine.Builder()
                .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .logger(stateMachineManager.createLogger())
                .workstationId(Workstation.id(terminal.workstationId()))
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (RefundStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * VOID runs the ReversalStateMachine. The communication delegate always comes from the
     * connection manager, and the shared flag is used for every access mode.
     */
    private void doVoid(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        AbstractOpiNlStateMachine stateMachine = new ReversalStateMachine.Builder()
                .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .logger(stateMachineManager.createLogger())
                .workstationId(Workstation.id(terminal.workstationId()))
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (ReversalStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Deprecated twin of doVoid for the legacy delegate, with identical steps.
     */
    @Deprecated
    private void doVoid(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        AbstractOpiNlStateMachine stateMachine = new ReversalStateMachine.Builder()
                .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .logger(stateMachineManager.createLogger())
                .workstationId(Workstation.id(terminal.workstationId()))
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (ReversalStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Flexo claims no busy flag before starting. It still hands the shared paymentActive to the
     * reset delegate and to startStateMachine, so an error here clears that flag and the ongoing
     * record.
     */
    private void returnFlexo(ExternalTerminal terminal, final TerminalDelegate delegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .transaction_type("flexo")
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .type(LogType.TRANSACTION).build());
        final AtomicBoolean activeFlag = stateMachineManager.paymentActive();
        final ErrorDelegateMulticaster multicaster = new ErrorDelegateMulticaster(delegate, new ActiveFlagResetDelegate(activeFlag));
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(multicaster, terminal, executorService, OpiDialect.OPI_NL);
        final OpiCommunicationDelegate communicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(multicaster, defaultT2Timeout);
        stateMachineManager.ongoingConnectionInfo(new OngoingConnectionInformation(opiConnectionManager));
        // initialiseAsAdministrationFlow wraps the TerminalDelegate in an
        // OpiPaymentAdministrationDelegate on the service's executor.
        AbstractOpiNlStateMachine stateMachine = new FlexoStateMachine.Builder().initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(delegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, (FlexoStateMachine) stateMachine, opiConnectionManager, delegate, stateMachineManager.paymentActive());
    }

    /**
     * Checks only optional fields: a null or empty request id and a null merchant reference pass
     * untouched.
     */
    private void validatePaymentInput(Payment payment) throws ValidationException {
        if (payment.requestId() != null && !payment.requestId().isEmpty()) {
            try {
                // Allows up to nine characters, all of which parseUnsignedInt must accept.
                // "123456789" passes; "1234567890" fails on length although it would fit an
                // unsigned int. "12a" and "-1" fail in the parse, while a leading plus sign, as in
                // "+5", is accepted.
                if (payment.requestId().length() > 9) {
                    // Thrown so that the length failure shares the catch below and the same
                    // PAYMENT_ID_INVALID code.
                    throw new NumberFormatException();
                }
                Integer.parseUnsignedInt(payment.requestId());
            } catch (NumberFormatException e) {
                throw new ValidationException(MAPIError.PAYMENT_ID_INVALID);
            }
        }

        String ref = payment.merchantReference();
        // A merchant reference of 1 to 100 characters is accepted. An empty one, or one of 101
        // characters or more, throws MERCHANT_REFERENCE_INVALID.
        if (ref != null && (ref.isEmpty() || ref.length() > 100)) {
            throw new ValidationException(MAPIError.MERCHANT_REFERENCE_INVALID);
        }
    }

    /**
     * The card-read, OPI-DE-delegate payment and legacy-delegate abort overloads belong to the
     * OPI-DE service; here they go to OpiPaymentApiForwarder, which refuses them as unsupported
     * (the card-circuit-less payments first fall back to the five-argument one).
     */
    @Override
    public void abort(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        OpiPaymentApiForwarder.abort(this, terminal, delegate);
    }

    @Override
    public void cardRead(ExternalTerminal terminal, eu.elnerex.mapi.opi.de.payment.CardReadDelegate delegate) {
        OpiPaymentApiForwarder.cardRead(this, terminal, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, CardCircuit cardCircuit, eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate) {
        OpiPaymentApiForwarder.payment(this, terminal, payment, cardCircuit, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, CardCircuit cardCircuit, eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate, SocketMode socketMode) {
        OpiPaymentApiForwarder.payment(this, terminal, payment, cardCircuit, delegate, socketMode);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate) {
        OpiPaymentApiForwarder.payment(this, terminal, payment, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate, SocketMode socketMode) {
        OpiPaymentApiForwarder.payment(this, terminal, payment, delegate, socketMode);
    }

    @Override
    public void paymentAfterCardRead(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.opi.de.payment.PaymentDelegate delegate) {
        OpiPaymentApiForwarder.paymentAfterCardRead(this, terminal, payment, delegate);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        // Shuts down this service's executor when the service is collected: shutdown accepts no
        // new tasks but lets submitted ones finish. The per-call executors of
        // doAbortOnNewConnection are not reached from here.
        executorService.shutdown();
    }

    /**
     * Error listener placed next to the caller's delegate in an ErrorDelegateMulticaster. It
     * ignores which error occurred, clears the flag it was built with and drops the ongoing
     * connection record. After any error, an abort on the current connection therefore has no
     * connection to reuse.
     */
    final class ActiveFlagResetDelegate implements ErrorDelegate {

        /**
         * The flag to clear: paymentActive for payment, token and flexo flows, and abortActive for
         * aborts on the current connection.
         */
        private final AtomicBoolean activeFlag;

        ActiveFlagResetDelegate(AtomicBoolean activeFlag) {
            this.activeFlag = activeFlag;

        }

        @Override
        public final void onError(MAPIError error) {
            activeFlag.set(false);
            // Reaches the shared manager statically. The record is cleared even when the error
            // came from an abort, which also removes the record of the payment being aborted.
            PaymentService.getStateMachineManager().ongoingConnectionInfo(null);
        }
    }

}
