/*
 * Keeps the current state. nextState records a state and immediately calls the subclass's
 * handleState, so a transition made inside handleState is a nested call on the same thread. A stop
 * listener can be attached fluently, and notifyStopped calls it only when it is set.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.core.util.UsefulMethods;

public abstract class AbstractStateMachine<E extends Enum<E>, S extends AbstractStateMachine<E, S>>
    implements StateMachine<S> {

  private E currentState;
  private OnStateMachineStoppedListener onStateMachineStoppedListener;

  @Override
  public S onStateMachineStoppedListener(OnStateMachineStoppedListener onStateMachineStoppedListener) {
    this.onStateMachineStoppedListener = onStateMachineStoppedListener;
    // An unchecked cast to the self type S, so that chained calls keep the concrete subclass type.
    return (S) this;
  }

  protected OnStateMachineStoppedListener onStateMachineStoppedListener() {
    return this.onStateMachineStoppedListener;
  }

  public E currentState() {
    return this.currentState;
  }

  protected abstract void handleState(E state);

  protected void nextState(E nextState) {
    this.currentState = nextState;
    handleState(nextState);
  }

  protected void notifyStopped() {
    if (UsefulMethods.notNull(onStateMachineStoppedListener)) {
      onStateMachineStoppedListener.onStateMachineStopped();
    }
  }

}
