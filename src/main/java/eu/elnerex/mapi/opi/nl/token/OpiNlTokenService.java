/*
 * Serves the token API over OPI-NL. token and validateCard get a connection from the shared
 * ConnectionManager on this instance's single-thread executor, record it as the ongoing
 * connection, and start a card detection or card validation state machine through the shared
 * StateMachineManager. abort reuses that recorded connection with a 6-second T2 timeout and runs
 * an UnattendedAbortStateMachine on the same executor. abortOnNewConnection instead opens a
 * channel-0-only connection on a new executor. abort depends on call order: without an earlier
 * token or validateCard call on this instance, it only reports NOT_A_FLOW_HAPPENING.
 */
package eu.elnerex.mapi.opi.nl.token;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Workstation;
import eu.elnerex.mapi.core.api.request.TokenPurpose;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.payment.ErrorDelegateMulticaster;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.core.util.LogRequest;
import eu.elnerex.mapi.core.util.LogStatus;
import eu.elnerex.mapi.core.util.LogType;
import eu.elnerex.mapi.core.virtual_socket.OpiCommunicationDelegate;
import eu.elnerex.mapi.core.api.TokenApi;
import eu.elnerex.mapi.opi.core.OpiDialect;
import eu.elnerex.mapi.opi.nl.payment.ConnectionManager;
import eu.elnerex.mapi.opi.nl.payment.OngoingConnectionInformation;
import eu.elnerex.mapi.opi.nl.payment.OpiConnectionManager;
import eu.elnerex.mapi.opi.nl.payment.StateMachineManager;
import eu.elnerex.mapi.opi.nl.state_machines.CardDetectionStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.CardValidationStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.abortStateMachine.AbortStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.abortStateMachine.UnattendedAbortStateMachine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class OpiNlTokenService implements TokenApi {

    /**
     * The T2 timeout passed when creating communication delegates: 120000 ms is 2 minutes for
     * token and validation flows, and 6000 ms is 6 seconds for abort requests.
     */
    private final static long DEFAULT_T2_TIMEOUT = 120000; // in ms
    private final static long ABORT_T2_TIMEOUT = 6000; // in ms

    /**
     * One worker thread per service instance, shared by token, validateCard and abort;
     * abortOnNewConnection creates its own pool instead.
     */
    private final ExecutorService executorService = Executors.newFixedThreadPool(1);

    /**
     * Both managers are static, so every instance shares them. createLogger is called once for
     * each state machine built here.
     */
    private static final StateMachineManager stateMachineManager = new StateMachineManager();
    private static final ConnectionManager connectionManager = new ConnectionManager();

    /**
     * Created on the first call to instance() and returned on later calls.
     */
    private static OpiNlTokenService instance;

    /**
     * Assigned only by token and validateCard, and never reset to null in this class. abort
     * therefore targets the connection of the most recent of those calls, even after that flow has
     * ended.
     */
    private OngoingConnectionInformation ongoingConnectionInformation;

    public static OpiNlTokenService instance() {
        if (instance == null) {
            instance = new OpiNlTokenService();
        }
        return instance;
    }

    @Override
    public void abort(boolean silent, ExternalTerminal terminal, TokenDelegate tokenDelegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type((silent ? "silent " : "") + "abort")
                .protocol(terminal.terminalType().toString())
                .terminal_action_status(LogStatus.INITIATED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // The merchant-abort flag is set on the shared logger before the check below, so it is set
        // even when no flow exists to abort.
        ElkLogger.instance().setAbortByMerchant(true);
        if (ongoingConnectionInformation == null) {
            final MAPIError error = MAPIError.NOT_A_FLOW_HAPPENING;
            // The delegate is notified twice, first with the bare MAPIError and then with the same
            // error wrapped in an Error object.
            tokenDelegate.onError(error);
            tokenDelegate.onError(new eu.elnerex.mapi.core.api.response.result.Error(error));
        } else {
            final OpiConnectionManager opiConnectionManager = ongoingConnectionInformation.getOpiConnectionManager();
            // Reuses the ongoing flow's connection manager, with a delegate that uses the shorter
            // abort timeout and wraps the token delegate in an ErrorDelegateMulticaster.
            final OpiCommunicationDelegate opiCommunicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(new ErrorDelegateMulticaster(tokenDelegate), ABORT_T2_TIMEOUT);
            final AbortStateMachine abortStateMachine = new UnattendedAbortStateMachine.Builder()
                    .initialiseAsTokenFlow(tokenDelegate)
                    .opiCommunicationDelegate(opiCommunicationDelegate)
                    .workstationId(Workstation.id(terminal.workstationId()))
                    .logger(stateMachineManager.createLogger())
                    .xmlMapper()
                    .silentAbort(silent)
                    .languageCode(terminal.languageCode())
                    .terminal(terminal)
                    .build();
        // Started on the same shared executor and with the same connection manager as the flow
        // being aborted.
        stateMachineManager.startStateMachine(executorService, abortStateMachine,
                    opiConnectionManager, tokenDelegate);
        }
    }

    @Override
    public void abortOnNewConnection(boolean silent, ExternalTerminal terminal, TokenDelegate tokenDelegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type((silent ? "silent " : "") + "abort")
                .protocol(terminal.terminalType().toString())
                .terminal_action_status(LogStatus.INITIATED)
                .type(LogType.TERMINAL_ACTION)
                .build());
        ElkLogger.instance().setAbortByMerchant(true);
        // Besides the merchant-abort flag, this variant also flags the logger that the abort ran
        // on a new connection.
        ElkLogger.instance().setAbortOnNewConnection(true);
        // A fresh single-thread pool on every call, separate from executorService. It is handed to
        // the connection manager and to the state machine start.
        final ExecutorService newExecutorService = Executors.newFixedThreadPool(1);
        // Unlike token and validateCard, this passes the raw tokenDelegate rather than a
        // multicaster, and limits the connection to channel 0. It does not touch
        // ongoingConnectionInformation.
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(
                tokenDelegate,
                terminal,
                newExecutorService,
                OpiDialect.OPI_NL,
                ConnectionManager.ChannelSelector.CHANNEL_0_ONLY
        );
        final OpiCommunicationDelegate opiCommunicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(new ErrorDelegateMulticaster(tokenDelegate), ABORT_T2_TIMEOUT);
        // Built like the machine in abort, except that no language code is set.
        final AbortStateMachine stateMachine = new UnattendedAbortStateMachine.Builder()
                .initialiseAsTokenFlow(tokenDelegate)
                .opiCommunicationDelegate(opiCommunicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .silentAbort(silent)
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(newExecutorService, stateMachine,
                opiConnectionManager, tokenDelegate);
    }

    @Override
    public void token(ExternalTerminal terminal, TokenPurpose tokenPurpose, TokenDelegate tokenDelegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("token")
                .protocol(terminal.terminalType().toString())
                .terminal_action_status(LogStatus.INITIATED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        // One multicaster is shared by the connection manager and the communication delegate, so
        // errors from either reach the same token delegate.
        final ErrorDelegateMulticaster errorDelegateMulticaster = new ErrorDelegateMulticaster(tokenDelegate);
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(
                errorDelegateMulticaster,
                terminal,
                executorService,
                OpiDialect.OPI_NL
        );
        final OpiCommunicationDelegate opiCommunicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(errorDelegateMulticaster, DEFAULT_T2_TIMEOUT);

        // Recorded before the state machine starts, so an abort called while the flow runs can
        // find this connection. It replaces any earlier recorded connection.
        ongoingConnectionInformation = new OngoingConnectionInformation(opiConnectionManager);

        // The caller's tokenPurpose is passed straight to the card detection machine.
        final CardDetectionStateMachine cardDetectionStateMachine = new CardDetectionStateMachine.Builder()
                .initialiseAsTokenFlow(tokenDelegate)
                .opiCommunicationDelegate(opiCommunicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .tokenPurpose(tokenPurpose)
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        stateMachineManager.startStateMachine(executorService, cardDetectionStateMachine,
                opiConnectionManager, tokenDelegate);
    }

    @Override
    public void validateCard(ExternalTerminal terminal, TokenDelegate tokenDelegate) {
        ElkLogger.instance().log(LogRequest.builder()
                .terminal_action_type("validate card")
                .protocol(terminal.terminalType().toString())
                .terminal_action_status(LogStatus.INITIATED)
                .type(LogType.TERMINAL_ACTION)
                .build());

        final ErrorDelegateMulticaster errorDelegateMulticaster = new ErrorDelegateMulticaster(tokenDelegate);
        // Same connection setup as token, using the shared executor and the default two-minute
        // timeout.
        final OpiConnectionManager opiConnectionManager = connectionManager.getConnectionManager(
                errorDelegateMulticaster,
                terminal,
                executorService,
                OpiDialect.OPI_NL
        );
        final OpiCommunicationDelegate opiCommunicationDelegate = opiConnectionManager.createOpiCommunicationDelegate(errorDelegateMulticaster, DEFAULT_T2_TIMEOUT);

        // Replaces the recorded connection, so a later abort targets this validation flow.
        ongoingConnectionInformation = new OngoingConnectionInformation(opiConnectionManager);

        final CardValidationStateMachine cardValidationStateMachine = new CardValidationStateMachine.Builder()
                .initialiseAsTokenFlow(tokenDelegate)
                .opiCommunicationDelegate(opiCommunicationDelegate)
                .workstationId(Workstation.id(terminal.workstationId()))
                .logger(stateMachineManager.createLogger())
                .xmlMapper()
                .tokenPurpose(TokenPurpose.TRACKING)
                .languageCode(terminal.languageCode())
                .terminal(terminal)
                .build();
        // Runs on the shared executor, the same one used by token and by abort on the ongoing
        // connection.
        stateMachineManager.startStateMachine(executorService, cardValidationStateMachine,
                opiConnectionManager, tokenDelegate);
    }

}
