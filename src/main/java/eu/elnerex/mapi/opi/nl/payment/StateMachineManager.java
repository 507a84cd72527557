/*
 * Shared coordinator for protocol state machines. It owns the payment-active and abort-active
 * flags and the ongoing connection information. It starts machines asynchronously by handing a
 * starter runnable to the caller's executor. Machines without a connection use
 * StateMachineStarter, which resets the abort flag on stop or failure. Connection-backed machines
 * use ConnectionStateMachineStarter, which calls closeSocket when the machine stops.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.opi.nl.domain.Logger;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractStateMachine;
import eu.elnerex.mapi.opi.nl.state_machines.StateMachine;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

public class StateMachineManager {
    private final AtomicBoolean paymentActive = new AtomicBoolean(false);
    private final AtomicBoolean abortActive = new AtomicBoolean(false);
    /**
     * Volatile so that a value set or cleared on one thread, such as the reset in closeSocket, is
     * seen by other threads.
     */
    private volatile OngoingConnectionInformation ongoingConnectionInfo;


    public OngoingConnectionInformation ongoingConnectionInfo() {
        return ongoingConnectionInfo;
    }

    public StateMachineManager ongoingConnectionInfo(OngoingConnectionInformation ongoingConnectionInfo) {
        this.ongoingConnectionInfo = ongoingConnectionInfo;
        return this;
    }

    public void startStateMachine(AbstractStateMachine stateMachine, ExecutorService executorService, ErrorDelegate errorDelegate) {
        executorService.execute(new StateMachineStarter(this, stateMachine, errorDelegate));
    }

    public void startStateMachine(ExecutorService executorService, StateMachine stateMachine, OpiConnectionManager connectionManager, ErrorDelegate errorDelegate) {
        // A fresh flag is passed here, so when a failed connection resets it, no caller sees that
        // reset.
        startStateMachine(executorService, stateMachine, connectionManager, errorDelegate, new AtomicBoolean());
    }

    public void startStateMachine(ExecutorService executorService, StateMachine stateMachine, OpiConnectionManager connectionManager, ErrorDelegate errorDelegate, AtomicBoolean active) {
        executorService.execute(new ConnectionStateMachineStarter(this, connectionManager, stateMachine, active, errorDelegate));
    }

    /**
     * The finally block resets paymentActive and clears the connection info even if close throws.
     */
    void closeSocket(OpiConnectionManager connectionManager) {
        try {
            connectionManager.close();
        } finally {
            this.paymentActive.set(false);
            this.ongoingConnectionInfo = null;
        }
    }

    public AtomicBoolean abortActive() {
        return abortActive;
    }

    /**
     * Each call returns a new MpaLogger.
     */
    public Logger createLogger() {
        return new MpaLogger(this);
    }

    public AtomicBoolean paymentActive() {
        return paymentActive;
    }
}
