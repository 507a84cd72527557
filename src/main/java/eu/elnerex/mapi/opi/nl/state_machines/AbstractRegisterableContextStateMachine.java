/*
 * State machine whose states and resolvers are supplied by subclasses when start is called, after
 * which the initial state is entered. Each state runs with the context. The next state it returns
 * is used if present; otherwise the registered resolvers are asked in order and the first answer
 * wins. Reaching the last state runs that state and then notifies the stop listener.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import java.util.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractRegisterableContextStateMachine<E extends Enum<E>, S extends AbstractRegisterableContextStateMachine<E, S, C>, C> extends
    AbstractContextStateMachine<E, S, C> {

  private Map<E, State<E, C>> states = new HashMap<>();

  private List<StateResolver<E, C>> stateResolvers = new ArrayList<>();

  protected AbstractRegisterableContextStateMachine(C context) {
    super(context);
  }

  protected abstract void registerStateResolvers(List<StateResolver<E, C>> stateResolvers);

  protected abstract void registerStates(Map<E, State<E, C>> states);

  /**
   * Resolvers are asked with currentState(), which nextState assigned before handleState ran; if
   * none answers, no transition happens.
   */
  private void resolveNextState(E state) {
    for (StateResolver<E, C> stateResolver : stateResolvers) {
      Optional<E> nextState = stateResolver.determineNextState(currentState(),
          this.context());
      if (nextState.isPresent()) {
        this.nextState(nextState.get());
        break;
      }
    }

  }

  @Override
  protected void handleState(E state) {
    // The state runs before the last-state check, so the last state's own work still happens;
    // every reached state must be registered because the lookup is dereferenced directly.
    Optional<E> nextState = states.get(state).execute(this.context());
    if (state == this.getLastState()) {
      notifyStopped();
      return;
    }
    if (nextState.isPresent()) {
      this.nextState(nextState.get());
    } else {
      resolveNextState(state);
    }

  }

  protected abstract E getLastState();

  protected abstract E getInitialState();

  protected void registerState(E key, State<E, C> state) {
    states.put(key, state);
  }

  protected void registerStateResolver(StateResolver<E, C> stateResolver) {
    stateResolvers.add(stateResolver);
  }

  @Override
  public void start() {

    // Subclasses fill fresh collections that are then merged into the fields; resolver order is
    // the order in which the subclass adds them.
    Map<E, State<E, C>> states = new HashMap<>();
    registerStates(states);
    this.states.putAll(states);
    List<StateResolver<E, C>> stateResolvers = new ArrayList<>();
    registerStateResolvers(stateResolvers);
    this.stateResolvers.addAll(stateResolvers);
    nextState(getInitialState());

  }
}
