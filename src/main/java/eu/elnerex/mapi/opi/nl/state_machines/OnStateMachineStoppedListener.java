package eu.elnerex.mapi.opi.nl.state_machines;

/**
 * Told once a state machine reaches its stopping state.
 */
public interface OnStateMachineStoppedListener {

    void onStateMachineStopped();
}
