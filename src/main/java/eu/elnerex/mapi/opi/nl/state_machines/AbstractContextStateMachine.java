package eu.elnerex.mapi.opi.nl.state_machines;

/**
 * A state machine whose states share one context object, given at construction.
 */
public abstract class AbstractContextStateMachine<E extends Enum<E>, S extends AbstractContextStateMachine<E, S, C>, C>
    extends AbstractStateMachine<E, S> {

  private final C context;

  protected AbstractContextStateMachine(C context) {
    this.context = context;
  }

  public C context() {
    return context;
  }
}
