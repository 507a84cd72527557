/*
 * Serves terminal administration requests by turning each public call into a logged task driven by
 * a state machine. Most operations follow one path. They log an INITIATED terminal action to
 * ElkLogger, build an operation-specific state machine from the shared serializer and a terminal
 * connection from the OpiServiceFactory, wrap the machine and the caller's delegate in a task, and
 * hand that task to the inherited run method under a name. Several interface overloads with other
 * delegate types share the same private routines, and some calls are forwarded to
 * AdministrationStubs, OpiDeUnsupported or TerminalUnsupported instead. Payment recovery is the
 * one stateful flow: its RecoverPaymentDelegate is kept in a field that static package accessors
 * read back for retries.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import eu.elnerex.mapi.core.RequestType;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.api.OpiDEApi;
import eu.elnerex.mapi.core.api.PasswordLevel;
import eu.elnerex.mapi.core.api.request.CardReadRequest;
import eu.elnerex.mapi.core.api.request.TerminalAdministrationOperationType;
import eu.elnerex.mapi.core.api.request.TerminalCommandRequest;
import eu.elnerex.mapi.core.api.request.TerminalOperationType;
import eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.Agent;
import eu.elnerex.mapi.core.payment.CardReadDelegate;
import eu.elnerex.mapi.core.payment.Payment;
import eu.elnerex.mapi.core.payment.PaymentAdministrationResult;
import eu.elnerex.mapi.core.payment.PaymentResult;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.opi.api.administration.AdministrationStubs;
import eu.elnerex.mapi.opi.api.administration.OpiAdministrationApi;
import eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.core.BaseService;
import eu.elnerex.mapi.opi.core.OpiServiceFactory;
import eu.elnerex.mapi.opi.core.OpiServiceFactoryImpl;
import eu.elnerex.mapi.opi.core.terminal.client.SocketFactory;
import eu.elnerex.mapi.opi.core.terminal.client.TerminalClientFactory;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReadStateMachine;
import eu.elnerex.mapi.opi.de.payment.CardReaderStatusDelegate;
import eu.elnerex.mapi.opi.de.payment.XmlSerializer;
import eu.elnerex.mapi.opi.de.payment.administration.callTMS.CallTMSStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.checkPassword.CheckPasswordStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.factoryReset.FactoryResetStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.factoryReset.ResetToFactorySettingsStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.initialisation.InitialisationStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.oamServerApplications.OAMServerApplicationsStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.onlineAgent.TerminalCommandStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.reconciliation.ReconciliationStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.repeat.RepeatLastPaymentStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.serviceMenu.ServiceMenuStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.startup.StartUpStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.status.CardReaderStatusStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.status.StatusStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.terminalOperation.TerminalOperationStateMachine;
import eu.elnerex.mapi.opi.de.payment.administration.ticket.RetrieveLastTicketStateMachine;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;
import mapi.unsupported.stubs.OpiDeUnsupported;
import mapi.unsupported.stubs.TerminalUnsupported;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements both OpiDEApi and OpiAdministrationApi, so several methods appear as overloads that
 * differ only in delegate type. The overloads whose delegate can be passed where a
 * TerminalDelegate is expected share one private routine.
 */
public class PaymentAdministrationService extends BaseService implements OpiDEApi, OpiAdministrationApi {

  /**
   * Set only by instance(); objects built directly through either constructor stay separate from
   * this shared one.
   */
  private static PaymentAdministrationService instance;
  /**
   * Holds the RecoverPaymentDelegate created by the most recent doRecoverPayment. It is null until
   * the first recovery, replaced by each later one and never cleared here. The static accessors
   * and retryRecovery read it, so a retry always targets the latest recovery.
   */
  private TerminalDelegate proxyTerminalDelegate;
  /**
   * Supplies the terminal connection handed to every state machine. It is fixed at construction,
   * which lets the package-private constructor inject a different factory.
   */
  private final OpiServiceFactory opiServiceFactory;

  /**
   * Default wiring: the shared XmlSerializer and a fresh OpiServiceFactoryImpl. The socket and
   * terminal-client factories are left to BaseService's single-argument constructor.
   */
  public PaymentAdministrationService() {
    super(XmlSerializer.instance());
    opiServiceFactory = new OpiServiceFactoryImpl();
  }

  // Accessors used by the helper classes of this package.
  /**
   * The request id of the payment the current recovery looks for.
   */
  static String currentRequestId(PaymentAdministrationService service) {
    // Yields null before the first recovery, because instanceof is false for a null field.
    // Otherwise it returns the request id captured when that recovery's delegate was built.
    return service.proxyTerminalDelegate instanceof RecoverPaymentDelegate ? ((RecoverPaymentDelegate) service.proxyTerminalDelegate).requestId : null;
  }

  /**
   * Asks the terminal for its last message again, answered to the current recovery's delegate.
   */
  static void retryRecovery(PaymentAdministrationService service, ExternalTerminal terminal, String requestId) {
    // The requestId argument only feeds this log line. The id the retry actually works with is the
    // one already stored in the recovery delegate.
    MPALogging.log("Retrying the recovery of payment " + requestId);
    // Reuses the stored delegate and its one-slot results array instead of calling
    // proxyTerminalDelegate again, so the repeated message is reported to the same recovery
    // wrapper.
    service.returnLastMessage(terminal, service.proxyTerminalDelegate);
  }

  /**
   * These static bridges let other classes in the package reach private members without widening
   * their visibility. Each one simply forwards to the service instance passed in.
   */
  static TerminalDelegate accessProxyTerminalDelegate(PaymentAdministrationService service) {
    return service.proxyTerminalDelegate;
  }

  static boolean accessAreRequestIdsEqual(PaymentAdministrationService service, PaymentAdministrationResult result, String requestId) {
    return service.areRequestIdsEqual(result, requestId);
  }

  /**
   * Builds a new CardReadTokenDelegate around the given TokenDelegate on every call; nothing is
   * cached.
   */
  static CardReadDelegate accessProxyReadMifareUIDDelegate(PaymentAdministrationService service, TokenDelegate delegate) {
    return service.proxyReadMifareUIDDelegate(delegate);
  }

  static void accessReturnLastTicket(PaymentAdministrationService service, ExternalTerminal terminal, TerminalDelegate delegate) {
    service.returnLastTicket(terminal, delegate);
  }

  /**
   * Routed to TerminalUnsupported.cardCircuits; no state machine is run here.
   */
  @Override
  public void cardCircuits(ExternalTerminal terminal, TerminalDelegate delegate) {
    TerminalUnsupported.cardCircuits(this, terminal, delegate);
  }

  @Override
  public void cardRead(ExternalTerminal terminal, CardReadDelegate delegate, CardReadRequest request) {
    // Card reads are handed off to OpiDeUnsupported together with this service and the unchanged
    // request; no state machine is built here.
    OpiDeUnsupported.cardRead(this, terminal, delegate, request);
  }

  @Override
  public void displayStartMenu(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
    AdministrationStubs.displayStartMenu(this, terminal, delegate);
  }

  @Override
  public void initialisation(ExternalTerminal terminal, TerminalDelegate delegate) {
    // Ends in the same doInitialise as the PaymentAdministrationDelegate overload, so both
    // initialisation entry points behave identically.
    doInitialise(terminal, delegate);
  }

  @Override
  public void paymentAfterCardRead(ExternalTerminal terminal, Payment payment, PaymentDelegate delegate) {
    OpiDeUnsupported.paymentAfterCardRead(this, terminal, payment, delegate);
  }

  @Override
  public void readMifareUID(ExternalTerminal terminal, TokenDelegate delegate) {
    // The TokenDelegate overload performs a real contactless read through returnMifareUID. The
    // TokenServiceDelegate overload goes to AdministrationStubs instead.
    returnMifareUID(terminal, delegate);
  }

  @Override
  public void reconciliationWithClosure(ExternalTerminal terminal, TerminalDelegate delegate) {
    // Always passes closure as true, exactly like periodClosing; transactionOverview is the only
    // caller passing false.
    doReconciliation(terminal, delegate, true);
  }

  @Override
  public void repeatLastMessage(ExternalTerminal terminal, TerminalDelegate delegate) {
    returnLastMessage(terminal, delegate);
  }

  @Override
  public void reprintLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
    returnLastTicket(terminal, delegate);
  }

  @Override
  public void reprintTicket(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
    // The OpiNlPaymentAdministrationDelegate overloads of reprintTicket, repeatLastMessage and
    // status all go to AdministrationStubs rather than to a state machine.
    AdministrationStubs.reprintTicket(this, terminal, delegate);
  }

  @Override
  public void startup(ExternalTerminal terminal, TerminalDelegate delegate) {
    doStartup(terminal, delegate);
  }

  @Override
  public void status(ExternalTerminal terminal, TerminalDelegate delegate) {
    returnStatus(terminal, delegate);
  }

  /**
   * Lets code in this package supply its own socket, service and terminal-client factories while
   * still using the shared XmlSerializer.
   */
  PaymentAdministrationService(SocketFactory socketFactory, OpiServiceFactory opiServiceFactory, TerminalClientFactory terminalClientFactory) {
    super(XmlSerializer.instance(), socketFactory, terminalClientFactory);
    this.opiServiceFactory = opiServiceFactory;
  }

  @Override
  public void initialisation(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
    doInitialise(terminal, delegate);
  }

  @Override
  public void readMifareUID(ExternalTerminal terminal, TokenServiceDelegate delegate) {
    AdministrationStubs.readMifareUID(this, terminal, delegate);
  }

  @Override
  public void reconciliationWithClosure(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
    doReconciliation(terminal, delegate, true);
  }

  @Override
  public void repeatLastMessage(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
    returnLastMessage(terminal, delegate);
  }

  @Override
  public void reprintLastTicket(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
    // This delegate type is accepted where a TerminalDelegate is expected, so it shares
    // returnLastTicket with the other reprint and retrieve overloads.
    returnLastTicket(terminal, delegate);
  }

  @Override
  public void startup(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
    doStartup(terminal, delegate);
  }

  @Override
  public void status(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
    returnStatus(terminal, delegate);
  }

  @Override
  public void repeatLastMessage(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
    AdministrationStubs.repeatLastMessage(this, terminal, delegate);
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
    AdministrationStubs.nlStatus(this, terminal, delegate);
  }

  /**
   * Precondition: result.result() must be a PaymentResult whose requestId is non-null, or the cast
   * or the equals call throws. A null requestId argument just gives false, because equals is
   * called on the result's own id.
   */
  private boolean areRequestIdsEqual(PaymentAdministrationResult result, String requestId) {
    return ((PaymentResult) result.result()).requestId().equals(requestId);
  }

  private void doInitialise(ExternalTerminal terminal, TerminalDelegate delegate) {
    // The INITIATED entry is written before the state machine and connection are created, so an
    // operation that fails while connecting still leaves a log record. Every routine below keeps
    // this order.
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("initialise")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    // forTerminal provides the connection for this terminal. returnMifareUID is the single routine
    // here that uses forTerminalCached instead.
    var machine = new InitialisationStateMachine(
      serializer, opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    run(new InitialisationTask(this, machine, delegate), "Initialisation");
  }

  private void doOnlineAgent(ExternalTerminal terminal, TerminalDelegate delegate, TerminalCommandRequest request, Agent agent) {
    // The log label is the agent description split at case changes and joined with spaces. For
    // example, "OnlineAgent" becomes "Online Agent", while the unsplit description names the task.
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(agent.description()), ' '))
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    // The command request and agent are passed to the machine unchanged; nothing here validates
    // them.
    var machine = new TerminalCommandStateMachine(serializer,
           opiServiceFactory.forTerminal(terminal, socketFactory), terminal, request, agent);
    run(new OnlineAgentTask(this, machine, delegate), agent.description());
  }

  private void doReconciliation(ExternalTerminal terminal, TerminalDelegate delegate, boolean closure) {
    // closure changes only the log label and the machine's mode. The task is named
    // "ReconciliationWithClosure" for both true and false.
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type(closure ? "period closing" : "transaction overview")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new ReconciliationStateMachine(serializer,
         opiServiceFactory.forTerminal(terminal, socketFactory), closure, terminal);
    run(new ReconciliationTask(this, machine, delegate), "ReconciliationWithClosure");
  }

  private void doRecoverPayment(ExternalTerminal terminal, String requestId, TerminalDelegate delegate) {
    // Recovery has no state machine of its own. It logs here and then reuses the
    // repeat-last-message flow, which writes a second INITIATED entry labelled repeat last
    // message.
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("recover payment")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    // The wrapper is stored in the field while the argument is evaluated, before returnLastMessage
    // starts. From then on, currentRequestId and retryRecovery see this recovery.
    returnLastMessage(terminal, proxyTerminalDelegate(terminal, requestId, delegate));
  }

  private void doStartup(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("startup")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new StartUpStateMachine(serializer,
         opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    run(new StartupTask(this, machine, delegate), "Startup");
  }

  private void doTerminalAdministrationOperation(
    ExternalTerminal terminal, TerminalDelegate delegate, TerminalAdministrationOperationType type) {
    // The label is built the same camel-case way as in doOnlineAgent, but from the administration
    // type's description.
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(type.description()), ' '))
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new TerminalOperationStateMachine(serializer,
           opiServiceFactory.forTerminal(terminal, socketFactory), terminal, type);
    // Uses the duplicate task variant, whereas doTerminalOperation runs the same
    // TerminalOperationStateMachine class through TerminalOperationTask.
    run(new TerminalOperationDuplicateTask(this, machine, delegate), type.description());
  }

  private void doTerminalOperation(ExternalTerminal terminal, TerminalDelegate delegate, RequestType type) {
    // The log label is split from type.value(), but the task is named by type.toString().
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type(StringUtils.join(StringUtils.splitByCharacterTypeCamelCase(type.value()), ' '))
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new TerminalOperationStateMachine(serializer,
           opiServiceFactory.forTerminal(terminal, socketFactory), terminal, type);
    run(new TerminalOperationTask(this, machine, delegate), type.toString());
  }

  /**
   * Creates the shared service with default wiring on the first call; later calls return that same
   * object.
   */
  public static PaymentAdministrationService instance() {
    if (instance == null) {
      instance = new PaymentAdministrationService();
    }
    return instance;
  }

  private CardReadDelegate proxyReadMifareUIDDelegate(TokenDelegate delegate) {
    return new CardReadTokenDelegate(this, delegate);
  }

  private TerminalDelegate proxyTerminalDelegate(
    ExternalTerminal terminal, String requestId, TerminalDelegate delegate
  ) {
    // This one-element array is shared with the new delegate and gives it a mutable slot for a
    // PaymentAdministrationResult. The slot starts out holding null.
    var results = new PaymentAdministrationResult[1];
    // The assignment both records the delegate in the field and returns it. It replaces any
    // earlier recovery's delegate, so only one recovery is tracked at a time.
    return proxyTerminalDelegate = new RecoverPaymentDelegate(this, results, requestId, terminal, delegate);
  }

  private void returnCallTMS(ExternalTerminal terminal, TerminalDelegate delegate, String tmsData) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("call tms")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    // tmsData goes to the machine as given, without checks here.
    var machine = new CallTMSStateMachine(serializer,
      opiServiceFactory.forTerminal(terminal, socketFactory), tmsData, terminal);
    run(new CallTmsTask(this, machine, delegate), "CallTMS");
  }

  private void returnCheckPassword(ExternalTerminal terminal, TerminalDelegate delegate, PasswordLevel level) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("check password")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    // The requested password level is handed to the machine unchanged.
    var machine = new CheckPasswordStateMachine(serializer,
  opiServiceFactory.forTerminal(terminal, socketFactory), level, terminal);
    run(new CheckPasswordTask(this, machine, delegate), "CheckPassword");
  }

  /**
   * Still reachable through the public factoryReset. resetToFactorySettings runs a separate
   * ResetToFactorySettingsStateMachine under the same task name, "FactoryReset".
   */
  @Deprecated
  private void returnFactoryReset(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("factory reset")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new FactoryResetStateMachine(serializer,
      opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    run(new FactoryResetTask(this, machine, delegate), "FactoryReset");
  }

  private void returnLastMessage(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("repeat last message")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new RepeatLastPaymentStateMachine(serializer,
           opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    // Shared by repeatLastMessage, repeatLastPaymentResult, doRecoverPayment and retryRecovery.
    // The machine is identical in each case, so only the delegate passed in distinguishes a plain
    // repeat from a recovery.
    run(new RepeatLastPaymentTask(this, machine, delegate), "RepeatLastPaymentResult");
  }

  private void returnLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("retrieve last ticket")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new RetrieveLastTicketStateMachine(serializer,
        opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    // Backs every reprintLastTicket overload that is not stubbed, plus retrieveLastTicket and
    // accessReturnLastTicket.
    run(new RetrieveLastTicketTask(this, machine, delegate), "RetrieveLastTicket");
  }

  private void returnMifareUID(ExternalTerminal terminal, TokenDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("read mifare uid")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    // Asks for a contactless read only, with the Mifare UID flag set; chip and magnetic stripe
    // reading are switched off.
    CardReadRequest request = CardReadRequest.builder()
      .chip(false)
      .contactless(true)
      .magneticStripe(false)
      .readMifareUID(true)
      .build();
    // Uses forTerminalCached, unlike every other routine in this class, which calls forTerminal.
    var machine = new CardReadStateMachine(serializer,
                 opiServiceFactory.forTerminalCached(terminal, socketFactory), terminal, request);
    // The TokenDelegate goes to CardReadTask directly. The CardReadTokenDelegate proxy is built
    // only through accessProxyReadMifareUIDDelegate.
    run(new CardReadTask(this, machine, delegate), "Read Mifare UID");
  }

  private void returnOAMServerApplications(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("oam server application")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new OAMServerApplicationsStateMachine(serializer,
        opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    run(new OamServerApplicationsTask(this, machine, delegate), "OAMServerList");
  }

  private void returnResetToFactorySettings(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("reset to factory settings")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new ResetToFactorySettingsStateMachine(serializer,
            opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    // Shares the task name "FactoryReset" with returnFactoryReset, so the name alone does not tell
    // the two flows apart; the log labels do.
    run(new ResetToFactorySettingsTask(this, machine, delegate), "FactoryReset");
  }

  private void returnStartServiceMenu(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("service menu")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new ServiceMenuStateMachine(serializer,
        opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    run(new ServiceMenuTask(this, machine, delegate), "ServiceMenu");
  }

  private void returnStatus(ExternalTerminal terminal, TerminalDelegate delegate) {
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("status")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new StatusStateMachine(serializer,
        opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    // The task is named "LogStatus" even though the logged action is "status".
    run(new StatusTask(this, machine, delegate), "LogStatus");
  }

  @Override
  public void callTMS(ExternalTerminal terminal, TerminalDelegate delegate, String tmsData) {
    returnCallTMS(terminal, delegate, tmsData);
  }

  @Override
  public void cardReaderStatus(ExternalTerminal terminal, CardReaderStatusDelegate delegate) {
    // Unlike the other public operations, this one builds its machine inline instead of delegating
    // to a private helper, while keeping the same log-then-run order.
    ElkLogger.instance().log(
      LogRequest.builder()
        .terminal_action_type("card reader status")
        .protocol(terminal.terminalType().toString())
        .terminal_action_status(LogStatus.INITIATED)
        .type(LogType.TERMINAL_ACTION)
        .build()
    );
    var machine = new CardReaderStatusStateMachine(serializer,
        opiServiceFactory.forTerminal(terminal, socketFactory), terminal);
    run(new CardReaderStatusTask(this, machine, delegate), "CardReaderStatus");
  }

  @Override
  public void checkPassword(ExternalTerminal terminal, TerminalDelegate delegate, PasswordLevel level) {
    returnCheckPassword(terminal, delegate, level);
  }

  @Override
  public void factoryReset(ExternalTerminal terminal, TerminalDelegate delegate) {
    // Routes to the deprecated returnFactoryReset, not to the resetToFactorySettings flow.
    returnFactoryReset(terminal, delegate);
  }

  @Override
  public void oamServerApplications(ExternalTerminal terminal, TerminalDelegate delegate) {
    returnOAMServerApplications(terminal, delegate);
  }

  @Override
  public void periodClosing(ExternalTerminal terminal, TerminalDelegate delegate) {
    // Identical to reconciliationWithClosure: closure is true, and the log label is "period
    // closing".
    doReconciliation(terminal, delegate, true);
  }

  @Override
  public void recoverPayment(ExternalTerminal terminal, String requestId, TerminalDelegate delegate) {
    doRecoverPayment(terminal, requestId, delegate);
  }

  @Override
  public void repeatLastPaymentResult(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
    // Another entry point to the repeat-last-message flow, for the eu.elnerex.mapi.opi delegate
    // type.
    returnLastMessage(terminal, delegate);
  }

  @Override
  public void resetToFactorySettings(ExternalTerminal terminal, TerminalDelegate delegate) {
    returnResetToFactorySettings(terminal, delegate);
  }

  @Override
  public void retrieveLastTicket(ExternalTerminal terminal, TerminalDelegate delegate) {
    returnLastTicket(terminal, delegate);
  }

  @Override
  public void startServiceMenu(ExternalTerminal terminal, TerminalDelegate delegate) {
    returnStartServiceMenu(terminal, delegate);
  }

  @Override
  public void terminalAdministrationOperation(
    ExternalTerminal terminal, TerminalDelegate delegate, TerminalAdministrationOperationType type) {
    doTerminalAdministrationOperation(terminal, delegate, type);
  }

  @Override
  public void terminalCommand(ExternalTerminal terminal, TerminalDelegate delegate,
                              TerminalCommandRequest request, Agent agent) {
    doOnlineAgent(terminal, delegate, request, agent);
  }

  @Override
  public void terminalOperation(ExternalTerminal terminal, TerminalDelegate delegate, TerminalOperationType type) {
    // Converts by constant name through valueOf, so each TerminalOperationType name passed here
    // must match a RequestType name.
    doTerminalOperation(terminal, delegate, RequestType.valueOf(type.toString()));
  }

  @Override
  public void ticketReprintPeriodClosing(ExternalTerminal terminal, TerminalDelegate delegate) {
    // A fixed request type that goes through the ordinary TerminalOperationTask path, not through
    // ReconciliationStateMachine.
    doTerminalOperation(terminal, delegate, RequestType.TICKET_REPRINT_RECONCILIATION_WITH_CLOSURE);
  }

  @Override
  public void transactionOverview(ExternalTerminal terminal, TerminalDelegate delegate) {
    // The only caller passing closure as false, so the log label becomes "transaction overview"
    // while the task name stays "ReconciliationWithClosure".
    doReconciliation(terminal, delegate, false);
  }

}
