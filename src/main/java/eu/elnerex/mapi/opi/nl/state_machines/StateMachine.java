package eu.elnerex.mapi.opi.nl.state_machines;

/**
 * A state machine that is started once and tells a listener when it has stopped.
 */
public interface StateMachine<S> {

    void start();

    S onStateMachineStoppedListener(OnStateMachineStoppedListener onStateMachineStoppedListener);
}
