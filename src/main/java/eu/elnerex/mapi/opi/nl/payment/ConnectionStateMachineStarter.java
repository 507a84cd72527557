/*
 * Runs on an executor thread to bring a connection-backed state machine online. It connects the
 * connection manager, starts listening for messages and then starts the machine, in that order.
 * After the start it registers a stop listener that closes the connection through
 * StateMachineManager.closeSocket, which also clears the payment-active flag and the ongoing
 * connection info. On an IOException, the shared active flag is set back to false, and the failure
 * is logged and reported on the main loop.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.opi.nl.state_machines.StateMachine;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

final class ConnectionStateMachineStarter implements Runnable {

    private StateMachineManager manager;
    private OpiConnectionManager connectionManager;
    private StateMachine stateMachine;
    private AtomicBoolean active;
    private ErrorDelegate delegate;

    ConnectionStateMachineStarter(StateMachineManager stateMachineManager, OpiConnectionManager opiConnectionManager, StateMachine stateMachine, AtomicBoolean active, ErrorDelegate errorDelegate) {
        this.manager = stateMachineManager;
        this.connectionManager = opiConnectionManager;
        this.stateMachine = stateMachine;
        this.active = active;
        this.delegate = errorDelegate;
    }

    /**
     * Reports the same failure twice, once through the MAPIError overload of onError and once
     * wrapped in an Error result object. A delegate listening through either overload therefore
     * receives it.
     */
    private static void notifyConnectionFailed(ErrorDelegate delegate) {
        delegate.onError(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL);
        eu.elnerex.mapi.core.api.response.result.Error error = new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL);
        delegate.onError(error);
    }

    private void closeConnection(OpiConnectionManager connectionManager) {
        manager.closeSocket(connectionManager);
    }

    @Override public final void run() {
        try {
            connectionManager.connect();
            connectionManager.startListeningForMessages();
            stateMachine.start();
            stateMachine.onStateMachineStoppedListener(() -> closeConnection(connectionManager));
        } catch (IOException e) {
            active.set(false);
            MPALogging.log("Failed to connect to the terminal: " + e, e);
            AndroidMainLoopScheduler.instance().execute(() -> notifyConnectionFailed(delegate));
        }
    }
}
