/*
 * Entry point for OPI DE payments, card reads and aborts that guards against overlapping flows
 * with static busy flags and runs each accepted flow on its own named thread. The flow-starting
 * methods log an INITIATED event through ElkLogger. Except for cardRead, they then check the flags
 * and either report an error to the delegate or set the matching flag and start a task built from
 * this service, the delegate and either a state machine or the request data. Many overloads only
 * hand this service and their arguments to OpiPaymentApiForwarder or PaymentUnsupported. The flags
 * are static, so all instances share them, and outside this class they change only through the
 * package-private setters.
 */
package eu.elnerex.mapi.opi.de.payment;

import mapi.unsupported.stubs.PaymentUnsupported;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.request.CardReadRequest;
import eu.elnerex.mapi.core.api.request.FinancialAdviceRequest;
import eu.elnerex.mapi.core.api.request.PreAuthorisationRequest;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.SocketMode;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.terminal.TerminalAccessedBy;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.api.payment.OpiPaymentApi;
import eu.elnerex.mapi.opi.api.payment.OpiPaymentApiForwarder;
import eu.elnerex.mapi.opi.core.BaseService;
import eu.elnerex.mapi.opi.core.OpiServiceFactory;
import eu.elnerex.mapi.opi.core.OpiServiceFactoryImpl;
import eu.elnerex.mapi.opi.core.terminal.client.SocketFactory;
import eu.elnerex.mapi.opi.core.terminal.client.TerminalClientFactory;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.machine.AbortStateMachine;
import eu.elnerex.mapi.opi.de.payment.machine.PaymentStateMachine;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;

import net.jcip.annotations.NotThreadSafe;
import org.apache.commons.lang3.StringUtils;

@NotThreadSafe
public class PaymentService extends BaseService implements OpiPaymentApi {

    /**
     * Set to true when a payment is accepted. For LOCAL terminals it blocks a second payment, and
     * it must be true before a LOCAL abort is accepted; within this class only setPaymentActive
     * sets it back.
     */
    private static volatile boolean paymentActive;
    /**
     * Set when an abort thread starts; while it is true, another abort on a LOCAL terminal, or any
     * abort with a PaymentAdministrationDelegate, is refused as a secondary flow.
     */
    private static volatile boolean abortActive;
    /**
     * Set by paymentAfterCardRead; while it is true, another payment after card read is refused
     * for terminals without a communication delegate.
     */
    private static volatile boolean paymentAfterCardActive;
    private static PaymentService instance;
    /**
     * Gives the cached OpiService per terminal that each state machine is built with.
     */
    private final OpiServiceFactory opiServiceFactory;

    public PaymentService() {
        super(XmlSerializer.instance());
        opiServiceFactory = new OpiServiceFactoryImpl();
    }

    /**
     * The terminal client factory goes to both the base service and the service factory; the
     * socket factory stays with the base and is passed to forTerminalCached on each call.
     */
    public PaymentService(SocketFactory socketFactory, TerminalClientFactory terminalClientFactory) {
        super(XmlSerializer.instance(), socketFactory, terminalClientFactory);
        opiServiceFactory = new OpiServiceFactoryImpl(terminalClientFactory);
    }

    /**
     * Both onError overloads are called, first with the bare MAPIError and then wrapped in an
     * Error result, so a delegate hears of the rejection through either form.
     */
    private void primaryFlowAlreadyHappening(eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate paymentDelegate) {
        paymentDelegate.onError(MAPIError.FLOW_ALREADY_HAPPENING);
        paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.FLOW_ALREADY_HAPPENING));
    }

    private void notAFlowHappening(eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate paymentDelegate) {
        final MAPIError error = MAPIError.NOT_A_FLOW_HAPPENING;
        paymentDelegate.onError(error);
        paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
    }

    /**
     * Used by {@link #abort(ExternalTerminal, TerminalDelegate)}
     */
    private void notAFlowHappening(TerminalDelegate terminalDelegate) {
        final MAPIError error = MAPIError.NOT_A_FLOW_HAPPENING;
        terminalDelegate.onError(error);
        terminalDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
    }

    /**
     * Reported when an abort is already running, with the same two onError calls as the other
     * helpers.
     */
    private void secondaryFlowAlreadyHappening(TerminalDelegate terminalDelegate) {
        terminalDelegate.onError(MAPIError.SECONDARY_FLOW_ALREADY_HAPPENING);
        terminalDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.SECONDARY_FLOW_ALREADY_HAPPENING));
    }

    @Override
    public void abort(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate) {
        ElkLogger elkLogger = ElkLogger.instance();
        elkLogger.log(LogRequest.builder()
            .terminal_action_type("abort on same connection")
            .protocol(externalTerminal.terminalType().toString())
            .terminal_action_status(LogStatus.INITIATED)
            .type(LogType.TERMINAL_ACTION)
            .build());
        //FLAG DEFINES IF USER CALLED ABORT FLOW
        ElkLogger.instance().setAbortByMerchant(true);
        // The abort-by-merchant flag is set before these checks, so it stays set even when the
        // abort is rejected. The checks apply only to LOCAL terminals: a LOCAL terminal with no
        // payment gets NOT_A_FLOW_HAPPENING, a LOCAL terminal with an abort already running gets
        // SECONDARY_FLOW_ALREADY_HAPPENING, and any other access type goes straight to a new abort
        // thread.
        if (TerminalAccessedBy.LOCAL.equals(externalTerminal.terminalAccessedBy()) && !paymentActive) {
            notAFlowHappening(terminalDelegate);
        } else if (TerminalAccessedBy.LOCAL.equals(externalTerminal.terminalAccessedBy()) && abortActive) {
            secondaryFlowAlreadyHappening(terminalDelegate);
        } else {
            // Set before the thread starts, so a second LOCAL abort that arrives meanwhile is
            // already refused.
            abortActive = true;
            AbortStateMachine abortStateMachine = new AbortStateMachine(serializer, opiServiceFactory.forTerminalCached(externalTerminal, super.socketFactory), externalTerminal);
            // The caller returns before the abort completes; the task receives terminalDelegate
            // and this service.
            Thread abortThread = new Thread(new AbortTerminalTask(this, abortStateMachine, terminalDelegate));
            abortThread.setName("[Thread: Abort]");
            abortThread.start();
        }
    }

    @Override
    public void abortOnNewConnection(ExternalTerminal externalTerminal, TerminalDelegate terminalDelegate) {
        abort(externalTerminal, terminalDelegate);
    }

    /**
     * Card reads neither check nor set any busy flag, so nothing here stops a card read while a
     * payment or abort is active.
     */
    public void cardRead(ExternalTerminal terminal, eu.elnerex.mapi.core.payment.CardReadDelegate delegate, CardReadRequest cardReadRequest) {
        ElkLogger elkLogger = ElkLogger.instance();
        elkLogger.log(LogRequest.builder()
            .terminal_action_type("card read")
            .protocol(terminal.terminalType().toString())
            .terminal_action_status(LogStatus.INITIATED)
            .type(LogType.TERMINAL_ACTION)
            .build());
        CardReadStateMachine cardReadStateMachine = new CardReadStateMachine(serializer, opiServiceFactory.forTerminalCached(terminal, super.socketFactory), terminal, cardReadRequest);
        Thread cardReadThread = new Thread(new CardReadTask(this, cardReadStateMachine, delegate));
        cardReadThread.setName("[Thread: Card Read]");
        cardReadThread.start();
    }

    @Override
    public void financialAdvice(ExternalTerminal terminal, FinancialAdviceRequest request, TokenDelegate delegate) {
        // Passed whole to PaymentUnsupported together with this service, as are flexo,
        // preAuthorisation and reservation with the core delegates.
        PaymentUnsupported.financialAdvice(this, terminal, request,delegate);
    }

    @Override
    public void flexo(ExternalTerminal terminal, TerminalDelegate delegate) {
        PaymentUnsupported.flexo(this, terminal, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate paymentDelegate) {
        // Core-API payment: it goes through initiatePayment, which starts a CorePaymentStartTask,
        // and takes the card circuit and socket mode from the payment itself.
        initiatePayment(terminal, payment, payment.cardCircuit(), paymentDelegate, payment.socketMode());
    }

    public void paymentAfterCardRead(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate delegate) {
        ElkLogger elkLogger = ElkLogger.instance();
        // The payment type is logged with underscores turned into spaces; StringUtils.split drops
        // empty tokens, so a type printed as A__B is logged as A B.
        elkLogger.log(LogRequest.builder()
            .transaction_type(StringUtils.join(StringUtils.split(payment.type().toString(), '_'), ' '))
            .protocol(terminal.terminalType().toString())
            .transaction_status(LogStatus.INITIATED)
            .type(LogType.TRANSACTION)
            .build());
        // The busy check applies only when the terminal has no communication delegate: such a
        // terminal is refused while either a payment after card read or a regular payment is
        // active, while terminals with a communication delegate skip the check.
        if (terminal.communicationDelegate() == null && (paymentAfterCardActive || paymentActive)) {
            primaryFlowAlreadyHappening(delegate);
        } else {
            // Only paymentAfterCardActive is set here and paymentActive is left alone, so a
            // regular payment on a LOCAL terminal is not blocked by this flow.
            paymentAfterCardActive = true;
            PaymentStateMachine stateMachine = new PaymentStateMachine(serializer, opiServiceFactory.forTerminalCached(terminal, super.socketFactory), terminal);
            // DirectPaymentTask gets an already built PaymentStateMachine, whereas the regular
            // start tasks get the terminal, circuit and socket mode instead.
            Thread paymentThread = new Thread(new DirectPaymentTask(this, stateMachine, payment, delegate));
            paymentThread.setName("[Thread: Payment After CardRead]");
            paymentThread.start();
        }
    }

    @Override
    public void preAuthorisation(ExternalTerminal terminal, PreAuthorisationRequest preAuthorisationRequest, TokenDelegate delegate) {
        PaymentUnsupported.preAuthorisation(this, terminal, preAuthorisationRequest ,delegate);
    }

    @Override
    public void reservation(ExternalTerminal externalTerminal, Payment payment, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate paymentDelegate) {
        PaymentUnsupported.reservation(this, externalTerminal, payment, paymentDelegate);
    }

    @Override
    public void abort(ExternalTerminal externalTerminal, PaymentAdministrationDelegate paymentAdministrationDelegate) {
        ElkLogger elkLogger = ElkLogger.instance();
        elkLogger.log(LogRequest.builder()
            .terminal_action_type("abort on same connection")
            .protocol(externalTerminal.terminalType().toString())
            .terminal_action_status(LogStatus.INITIATED)
            .type(LogType.TERMINAL_ACTION)
            .build());

        //FLAG DEFINES IF USER CALLED ABORT FLOW
        ElkLogger.instance().setAbortByMerchant(true);

        // Unlike the TerminalDelegate abort, these checks ignore how the terminal is accessed: any
        // abort is refused when no payment is active, or while another abort runs.
        if (!paymentActive) {
            notAFlowHappening(paymentAdministrationDelegate);
        } else if (abortActive) {
            secondaryFlowAlreadyHappening(paymentAdministrationDelegate);
        } else {
            abortActive = true;
            AbortStateMachine abortStateMachine = new AbortStateMachine(serializer, opiServiceFactory.forTerminalCached(externalTerminal, super.socketFactory), externalTerminal);
            // Uses the same abort state machine as the other overload; only the task type and the
            // delegate it reports to differ.
            Thread abortThread = new Thread(new AbortPaymentAdminTask(this, abortStateMachine, paymentAdministrationDelegate));
            abortThread.setName("[Thread: Abort]");
            abortThread.start();
        }
    }

    @Override
    public void abortOnNewConnection(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        // Resolves to the overload that takes the opi administration delegate, which forwards to
        // OpiPaymentApiForwarder.
        abort(terminal, delegate);
    }

    @Override
    public void cardRead(ExternalTerminal terminal, CardReadDelegate delegate) {
        // This and the other one-line overloads hand this service and their arguments to
        // OpiPaymentApiForwarder without checking any flags.
        OpiPaymentApiForwarder.cardRead(this, terminal, delegate);
    }

    @Override
    public void financialAdvice(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.payment.request.FinancialAdviceRequest request, TokenServiceDelegate delegate) {
        OpiPaymentApiForwarder.financialAdvice(this, terminal, request, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, CardCircuit circuit, PaymentDelegate delegate) {
        // Keeps the given circuit and uses SINGLE socket mode.
        payment(terminal, payment, circuit, delegate, SocketMode.SINGLE);
    }

    @Override
    public void paymentAfterCardRead(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        OpiPaymentApiForwarder.paymentAfterCardRead(this, terminal, payment, delegate);
    }

    @Override
    public void preAuthorisation(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.payment.request.PreAuthorisationRequest request, TokenServiceDelegate delegate) {
        OpiPaymentApiForwarder.preAuthorisation(this, terminal, request, delegate);
    }

    @Override
    public void reservation(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        OpiPaymentApiForwarder.reservation(this, terminal, payment, delegate);
    }

    @Override
    public void abort(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        OpiPaymentApiForwarder.abort(this, terminal, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, CardCircuit circuit, PaymentDelegate paymentDelegate, SocketMode socketMode) {
        ElkLogger elkLogger = ElkLogger.instance();
        elkLogger.log(LogRequest.builder()
            .transaction_type(StringUtils.join(StringUtils.split(payment.type().toString(), '_'), ' '))
            .protocol(terminal.terminalType().toString())
            .transaction_status(LogStatus.INITIATED)
            .type(LogType.TRANSACTION)
            .build());
        // Only LOCAL terminals are refused while a payment is active; other access types may start
        // a payment regardless.
        if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy()) && paymentActive) {
            primaryFlowAlreadyHappening(paymentDelegate);
        } else if (payment.checkAmountNotNullAndPositive()) {
            paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.AMOUNT_REQUIRED));
        } else {
            // Set before the thread starts, so a LOCAL payment that arrives meanwhile is rejected.
            paymentActive = true;
            // This path serves the DE delegate with a PaymentStartTask, while initiatePayment
            // starts a CorePaymentStartTask for the core delegate; otherwise both paths log and
            // check in the same way.
            Thread paymentStartThread = new Thread(new PaymentStartTask(this, terminal, payment, circuit, paymentDelegate, socketMode));
            paymentStartThread.setName("[Thread: Payment]");
            paymentStartThread.start();
        }
    }

    @Override
    public void abort(eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate delegate) {
        OpiPaymentApiForwarder.abort(this, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
        // No card circuit is chosen (null), and SINGLE socket mode is used.
        payment(terminal, payment, null, delegate, SocketMode.SINGLE);
    }

    @Override
    public void abort(OpiNlPaymentAdministrationDelegate delegate){
        OpiPaymentApiForwarder.abort(this, delegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, PaymentDelegate paymentDelegate, SocketMode socketMode) {
        // Keeps the socket mode but leaves the circuit null.
        payment(terminal, payment, null, paymentDelegate, socketMode);
    }

    @Override
    public void payment(ExternalTerminal terminal, Payment payment, eu.elnerex.mapi.opi.nl.payment.PaymentDelegate paymentDelegate) {
        OpiPaymentApiForwarder.payment2(this, terminal, payment, paymentDelegate);
    }

    @Override
    public void payment(ExternalTerminal terminal, eu.elnerex.mapi.opi.api.payment.request.Payment payment, eu.elnerex.mapi.opi.api.payment.response.PaymentDelegate delegate) {
        // Circuit and socket mode come from the request object.
        payment(terminal, payment, payment.cardCircuit(), delegate, payment.socketMode());
    }

    public static PaymentService instance() {
        // Created on the first call and reused afterwards; it uses the no-argument constructor, so
        // the shared instance has the default factories.
        if (instance == null) {
            instance = new PaymentService();
        }
        return instance;
    }

    public void initiatePayment(ExternalTerminal terminal, Payment payment, CardCircuit circuit, eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate paymentDelegate, SocketMode socketMode) {
        ElkLogger elkLogger = ElkLogger.instance();
        elkLogger.log(LogRequest.builder()
            .transaction_type(StringUtils.join(StringUtils.split(payment.type().toString(), '_'), ' '))
            .protocol(terminal.terminalType().toString())
            .transaction_status(LogStatus.INITIATED)
            .type(LogType.TRANSACTION)
            .build());
        if (TerminalAccessedBy.LOCAL.equals(terminal.terminalAccessedBy()) && paymentActive) {
            primaryFlowAlreadyHappening(paymentDelegate);
        } else if (payment.checkAmountNotNullAndPositive()) {
            paymentDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.AMOUNT_REQUIRED));
        } else {
            paymentActive = true;
            Thread paymentStartThread = new Thread(new CorePaymentStartTask(this, terminal, payment, circuit, paymentDelegate, socketMode));
            paymentStartThread.setName("[Thread: Payment]");
            paymentStartThread.start();
        }
    }

    /**
     * Static accessor that lets code in this package reach an instance's factory while the field
     * stays private.
     */
    static OpiServiceFactory getOpiServiceFactory(PaymentService paymentService) {
        return paymentService.opiServiceFactory;
    }

    /**
     * Outside this class, the busy flags change only through these package-private setters; until
     * a flag is set back to false, the checks above keep refusing the matching flow.
     */
    static void setAbortActive(boolean abortActive) {
        PaymentService.abortActive = abortActive;
    }

    static void setPaymentActive(boolean paymentActive) {
        PaymentService.paymentActive = paymentActive;
    }

    static void setPaymentAfterCardActive(boolean paymentAfterCardActive) {
        PaymentService.paymentAfterCardActive = paymentAfterCardActive;
    }
}
