/*
 * Accepts OPI-CH payment requests, checks them, and turns each sale, refund or
 * abort-on-new-connection into a state machine that a StateMachineManager starts on an executor. A
 * payment goes from payment to initiatePayment and validatePaymentInput, then to doSale or
 * doRefund. Each of these gets a connection manager and a communication delegate, builds the
 * matching state machine and starts it. For locally accessed terminals, a shared active-payment
 * flag held by the manager admits one flow at a time. The flag is claimed before validation and
 * released on an early failure, or through PaymentActiveErrorDelegate when a started flow reports
 * an error.
 */
package eu.elnerex.mapi.opi.ch;

import mapi.unsupported.stubs.PaymentUnsupported;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Workstation;
import eu.elnerex.mapi.core.api.PaymentApi;
import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.payment.ErrorDelegateMulticaster;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.ValidationException;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.terminal.TerminalAccessedBy;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;
import eu.elnerex.mapi.opi.core.OpiDialect;
import eu.elnerex.mapi.opi.nl.payment.ConnectionManager;
import eu.elnerex.mapi.opi.nl.payment.OngoingConnectionInformation;
import eu.elnerex.mapi.opi.nl.payment.OpiPaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.nl.payment.OpiPaymentDelegate;
import eu.elnerex.mapi.opi.nl.payment.StateMachineManager;

import org.apache.commons.lang3.ObjectUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class PaymentService implements PaymentApi {

    /**
     * Created lazily by instance(); the public and package constructors can still make further,
     * independent services.
     */
    private static PaymentService instance;
    /**
     * T2 timeout used only when an abort-on-new-connection flow creates its own communication
     * delegate.
     */
    private final long ABORT_T2_TIMEOUT = 6000;
    /**
     * T2 timeout for communication delegates that sale and refund flows create themselves.
     */
    private final long DEFAULT_T2_TIMEOUT = 120000;
    /**
     * Holds the shared active-payment flag and the ongoing-connection record, creates loggers and
     * starts every state machine.
     */
    private final StateMachineManager stateMachineManager = new StateMachineManager();
    /**
     * Factory asked for a connection manager per flow; in the flow methods a local variable of the
     * same name shadows this field.
     */
    private final ConnectionManager connectionManager = new ConnectionManager();
    private final long defaultT2Timeout;
    private final long abortT2Timeout;
    /**
     * A single thread, shared by every sale and refund flow of this service and by their
     * OpiPaymentDelegate, so tasks queued on it run one after another.
     */
    private ExecutorService executorService;

    public PaymentService() {
        defaultT2Timeout = DEFAULT_T2_TIMEOUT;
        abortT2Timeout = ABORT_T2_TIMEOUT;
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Lets a caller choose both T2 timeouts instead of the defaults of 120000 and 6000.
     */
    PaymentService(final long defaultT2Timeout, final long abortT2Timeout) {
        this.defaultT2Timeout = defaultT2Timeout;
        this.abortT2Timeout = abortT2Timeout;
        executorService = Executors.newFixedThreadPool(1);
    }

    /**
     * Starts an abort flow for a new connection. Unlike sale and refund, it runs on its own fresh
     * single-thread executor, uses channel 0 only and passes no active-payment flag to the
     * manager.
     */
    private void doAbortOnNewConnection(
            final ExternalTerminal terminal,
            final TerminalDelegate terminalDelegate
    ) {
        ElkLogger.instance().log(LogRequest.builder()
                .type(LogType.TERMINAL_ACTION)
                .protocol(terminal.terminalType().toString())
                .terminal_action_type("abort on new connection")
                .terminal_action_status(LogStatus.INITIATED)
                .build());
        // Marks the logger's state as aborted by the merchant and on a new connection before the
        // flow is built.
        ElkLogger.instance().setAbortByMerchant(true);
        ElkLogger.instance().setAbortOnNewConnection(true);

        var chSpecificExecutionService = Executors.newFixedThreadPool(1);

        var connectionManager = this.connectionManager.getConnectionManager(
                terminalDelegate,
                terminal,
                chSpecificExecutionService,
                OpiDialect.OPI_NL,
                ConnectionManager.ChannelSelector.CHANNEL_0_ONLY
        );

        OpiCommunicationDelegate communicationDelegate = null;
        // A cloud terminal that already carries a communication delegate reuses it; any other
        // terminal gets a new one with the short abort timeout.
        if (TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) && terminal.communicationDelegate() != null) {
            communicationDelegate = terminal.communicationDelegate();
        } else {
            communicationDelegate = connectionManager.createOpiCommunicationDelegate(terminalDelegate, abortT2Timeout);
        }

        // Built as an administration flow whose delegate reports through the same dedicated
        // executor.
        final var abortStateMachine = new AbortStateMachine.Builder()
                .initialiseAsAdministrationFlow(new OpiPaymentAdministrationDelegate<>(terminalDelegate, chSpecificExecutionService))
                .opiCommunicationDelegate(communicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .xmlMapper()
                .build();

        stateMachineManager.startStateMachine(
                chSpecificExecutionService, abortStateMachine, connectionManager, terminalDelegate);
    }

    @Override
    public void abortOnNewConnection(
            final ExternalTerminal terminal,
            final TerminalDelegate terminalDelegate
    ) {
        doAbortOnNewConnection(terminal, terminalDelegate);
    }

    // The OPI-CH dialect runs no abort, financial advice, flexo, pre-authorisation or reservation
    // flow: these answer with the API's unsupported defaults, as the administration service does.
    @Override
    public void abort(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        PaymentUnsupported.abort(this, terminal, terminalDelegate);
    }

    @Override
    public void financialAdvice(final ExternalTerminal terminal, final FinancialAdviceRequest request, final TokenDelegate tokenDelegate) {
        PaymentUnsupported.financialAdvice(this, terminal, request, tokenDelegate);
    }

    @Override
    public void flexo(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        PaymentUnsupported.flexo(this, terminal, terminalDelegate);
    }

    @Override
    public void preAuthorisation(final ExternalTerminal terminal, final PreAuthorisationRequest request, final TokenDelegate tokenDelegate) {
        PaymentUnsupported.preAuthorisation(this, terminal, request, tokenDelegate);
    }

    @Override
    public void reservation(final ExternalTerminal terminal, final Payment payment, final PaymentDelegate paymentDelegate) {
        PaymentUnsupported.reservation(this, terminal, payment, paymentDelegate);
    }

    @SuppressWarnings("java:S3776")
    @Override
    public void payment(
            final ExternalTerminal terminal,
            final Payment payment,
            final PaymentDelegate paymentDelegate
    ) {
        initiatePayment(terminal, payment, paymentDelegate);
    }

    /**
     * Runs a refund. A cloud terminal gets a fresh AtomicBoolean that no other flow sees, so cloud
     * refunds are not serialised by it; a local terminal uses the shared flag claimed in
     * initiatePayment.
     */
    private void doRefund(final ExternalTerminal terminal, final Payment payment, final PaymentDelegate paymentDelegate) {
        final var paymentIsActiveFlag = TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) ? new AtomicBoolean() : stateMachineManager.paymentActive();

        // Errors reach both the caller's delegate and PaymentActiveErrorDelegate, which releases
        // the flag and clears the ongoing connection, so a failed refund does not keep later local
        // payments refused.
        final var errorDelegateMulticaster = new ErrorDelegateMulticaster(paymentDelegate, new PaymentActiveErrorDelegate(paymentIsActiveFlag));

        final var connectionManager =
                this.connectionManager.getConnectionManager(errorDelegateMulticaster, terminal, executorService, OpiDialect.OPI_NL);

        OpiCommunicationDelegate communicationDelegate = null;
        if (TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) && terminal.communicationDelegate() != null) {
            communicationDelegate = terminal.communicationDelegate();
        } else {
            communicationDelegate = connectionManager.createOpiCommunicationDelegate(errorDelegateMulticaster, defaultT2Timeout);
        }

        // Recorded for every refund, cloud or local, unlike in doSale.
        stateMachineManager.ongoingConnectionInfo(
                new OngoingConnectionInformation(connectionManager)
        );

        // Results reach the caller's delegate through OpiPaymentDelegate on the shared executor.
        final var refundStateMachine = new RefundStateMachine.Builder()
                .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(paymentDelegate, executorService))
                .opiCommunicationDelegate(communicationDelegate)
                .logger(stateMachineManager.createLogger())
                .workstationId(Workstation.id(terminal.workstationId()))
                .xmlMapper()
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();

        stateMachineManager.startStateMachine(
                executorService, refundStateMachine, connectionManager, paymentDelegate, paymentIsActiveFlag);
    }

    /**
     * Runs a sale. A cloud terminal gets the plain payment delegate as its error receiver, so the
     * flag-releasing delegate is engaged only for local terminals.
     */
    private void doSale(final ExternalTerminal terminal, final Payment payment, final PaymentDelegate paymentDelegate) {
        final var paymentIsActiveFlag = stateMachineManager.paymentActive();

        final var errorDelegateMulticaster = new ErrorDelegateMulticaster(paymentDelegate, new PaymentActiveErrorDelegate(paymentIsActiveFlag));

        final var connectionManager =
                this.connectionManager.getConnectionManager(
                        TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) ? paymentDelegate: errorDelegateMulticaster,
                        terminal, executorService, OpiDialect.OPI_NL);

        OpiCommunicationDelegate communicationDelegate = null;
        if (TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) && terminal.communicationDelegate() != null) {
            communicationDelegate = terminal.communicationDelegate();
        } else {
            communicationDelegate = connectionManager.createOpiCommunicationDelegate(
                    TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) ? paymentDelegate : errorDelegateMulticaster, defaultT2Timeout);
        }

        // Only local sales record the ongoing connection; PaymentActiveErrorDelegate clears it
        // again on error.
        if (!TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy())) {
            stateMachineManager.ongoingConnectionInfo(
                new OngoingConnectionInformation(connectionManager));
        }
        // Unlike the refund, the sale also carries the terminal's shift number.
        final var saleStateMachine = new SaleOpiChStateMachine.Builder()
            .initialiseAsPaymentFlow(payment, new OpiPaymentDelegate(paymentDelegate, executorService))
            .opiCommunicationDelegate(communicationDelegate)
            .workstationId(Workstation.id(terminal.workstationId()))
            .logger(stateMachineManager.createLogger())
            .xmlMapper()
            .languageCode(terminal.languageCode())
            .shiftNumber(terminal.shiftNumber())
            .terminal(terminal)
            .build();

        // A cloud sale runs with a fresh flag unseen by other flows; a local sale passes the
        // shared flag claimed in initiatePayment.
        stateMachineManager.startStateMachine(
            executorService, saleStateMachine, connectionManager, paymentDelegate, TerminalAccessedBy.CLOUD.equals(terminal.terminalAccessedBy()) ? new AtomicBoolean() : stateMachineManager.paymentActive());
    }


    /**
     * Logs the request as initiated, then claims the flag, checks the request and dispatches it.
     * Every early exit reports its error through both onError overloads, once as the bare
     * MAPIError and once wrapped in a result Error.
     */
    private void initiatePayment(final ExternalTerminal terminal, final Payment payment,
                                 final PaymentDelegate paymentDelegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .type(LogType.TRANSACTION)
                .protocol(terminal.terminalType().toString())
                .transaction_status(LogStatus.INITIATED)
                .transaction_type(payment.type().toString())
                .build());
        // Only locally accessed terminals follow the one-at-a-time rule. compareAndSet(false,
        // true) claims the flag atomically; if it is already true, another flow holds it and the
        // request is refused without changing the flag.
        if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
            if (!stateMachineManager.paymentActive().compareAndSet(false, true)) {
                final MAPIError errorCode = MAPIError.FLOW_ALREADY_HAPPENING;
                paymentDelegate.onError(errorCode);
                paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(errorCode));

                return;
            }
        }

        // A true result counts as a missing or invalid amount. A claimed flag is released because
        // nothing will run.
        if (payment.checkAmountNotNullAndPositive()) {
            paymentDelegate.onError(MAPIError.AMOUNT_REQUIRED);
            paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.AMOUNT_REQUIRED));
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }

            return;
        }

        try {

            // Throws ValidationException for a bad request id or merchant reference before any
            // connection is made.
            validatePaymentInput(payment);

            // Only SALE and REFUND lead to a flow.
            switch (payment.type()) {
                case SALE:
                    doSale(terminal, payment, paymentDelegate);
                    break;
                case REFUND:
                    doRefund(terminal, payment, paymentDelegate);
                    break;
            }
        } catch (ValidationException e) {
            // A validation failure releases a claimed flag and reports the exception's own error
            // code.
            MPALogging.log("Failed to complete the payment: " + e, e);
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            paymentDelegate.onError(e.errorCode());
            paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(e.errorCode()));
        } catch (Exception e) {
            // Any other failure while building or starting the flow releases the flag and is
            // reported as a lost terminal connection.
            MPALogging.log("Failed to complete the payment: " + e, e);
            if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy())) {
                stateMachineManager.paymentActive().set(false);
            }
            final MAPIError errorCode = MAPIError.TERMINAL_CONNECTION_LOST;
            paymentDelegate.onError(errorCode);
            paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(errorCode));
        }
    }

    /**
     * A non-empty request id must be at most 9 characters and parse as an unsigned int. For
     * example, "123456789" passes, "1234567890" fails on length and "12a" fails on parsing; both
     * failures become PAYMENT_ID_INVALID. A null merchant reference is allowed, but an empty one
     * or one longer than 100 characters gives MERCHANT_REFERENCE_INVALID.
     */
    private void validatePaymentInput(final Payment payment) throws ValidationException {
        if (ObjectUtils.isNotEmpty(payment.requestId())) {
            try {
                // Capping the id at nine characters keeps any parsed value below 1000000000, well
                // inside int range.
                if (payment.requestId().length() > 9) {
                    throw new NumberFormatException();
                }

                Integer.parseUnsignedInt(payment.requestId());
            } catch (NumberFormatException numberFormatException) {
                throw new ValidationException(MAPIError.PAYMENT_ID_INVALID);
            }
        }

        String merchantReference = payment.merchantReference();

        if (merchantReference != null) {
            if (merchantReference.isEmpty()
                    || merchantReference.length() > 100
            ) {
                throw new ValidationException(MAPIError.MERCHANT_REFERENCE_INVALID);
            }
        }
    }

    /**
     * Creates the shared instance with the default timeouts on the first call and returns the same
     * one afterwards.
     */
    public static PaymentService instance() {
        if (instance == null) {
            instance = new PaymentService();
        }

        return instance;
    }

    /**
     * Lets the inner error delegate reach the enclosing service's manager.
     */
    private static StateMachineManager getStateMachineManager(PaymentService instance) {
        return instance.stateMachineManager;
    }

    // Clears the active-payment flag and the ongoing connection when an error is reported
    final class PaymentActiveErrorDelegate implements ErrorDelegate {
        private final AtomicBoolean activeFlag;

        PaymentActiveErrorDelegate(AtomicBoolean activeFlag) {
            this.activeFlag = activeFlag;
        }

        @Override
        public final void onError(MAPIError errorCode) {
            // Releasing the flag lets the next local payment pass compareAndSet in
            // initiatePayment, and clearing the record drops the stored ongoing connection.
            activeFlag.set(false);
            getStateMachineManager(PaymentService.this).ongoingConnectionInfo(null);
        }
    }
}
