/*
 * Starts a state machine that needs no connection setup, on an executor thread. When the machine
 * stops, or when start throws, the manager's abort-active flag is set back to false. A failure is
 * also logged and reported as FAILED_TO_CONNECT_TO_TERMINAL through both onError overloads on the
 * main loop.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.opi.nl.state_machines.AbstractStateMachine;

final class StateMachineStarter implements Runnable {

    private StateMachineManager manager;
    private AbstractStateMachine machine;
    private ErrorDelegate delegate;

    StateMachineStarter(StateMachineManager stateMachineManager, AbstractStateMachine abstractStateMachine, ErrorDelegate errorDelegate) {
        this.manager = stateMachineManager;
        this.machine = abstractStateMachine;
        this.delegate = errorDelegate;
    }

    /**
     * Resets the manager's abortActive flag and leaves paymentActive as it is.
     */
    private void clearPaymentActive() {
        manager.abortActive().set(false);
    }

    private static void notifyConnectionFailed(ErrorDelegate errorDelegate) {
        errorDelegate.onError(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL);
        eu.elnerex.mapi.core.api.response.result.Error error = new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.FAILED_TO_CONNECT_TO_TERMINAL);
        errorDelegate.onError(error);
    }

    @Override
    public final void run() {
        try {
            machine.start();
            machine.onStateMachineStoppedListener(() -> clearPaymentActive());
        } catch (Exception e) {
            MPALogging.log("Failed to connect to the terminal: " + e, e);
            clearPaymentActive();
            AndroidMainLoopScheduler.instance().execute(() -> notifyConnectionFailed(delegate));
        }
    }
}
