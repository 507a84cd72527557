/*
 * Table-driven state resolver. Subclasses list Connections (from state, to state, condition) in
 * registerConnections, and the constructor groups them by from state. determineNextState takes the
 * current state's connections in registration order and returns the target of the first whose
 * condition holds for the context. It returns empty when none match.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import java.util.Optional;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractConnectionStateResolver<E extends Enum<E>, C>
    implements StateResolver<E, C> {

  /**
   * Outgoing connections per from state, each list kept in registration order.
   */
  private final Map<E, List<Connection<E, C>>> connections = new HashMap<>();

  protected AbstractConnectionStateResolver() {
    List<Connection<E, C>> connectionList = new ArrayList<>();
    // registerConnections runs inside this superclass constructor, so subclass fields are not yet
    // assigned when it is called and must not be relied on there.
    registerConnections(connectionList);
    for (Connection<E, C> connection : connectionList) {
      registerConnection(connection);
    }
  }

  protected abstract void registerConnections(List<Connection<E, C>> connections);


  @Override
  public Optional<E> determineNextState(E currentState, C context) {
    Optional<E> result = Optional.empty();
    if (connections.containsKey(currentState)) {
      for (Connection<E, C> connection : connections.get(currentState)) {
        // The first matching condition wins; for example, connections A→B then A→C whose
        // conditions both hold yield B.
        if (Connection.conditionOf(connection).evaluate(context)) {
          return Optional.of(Connection.toStateOf(connection));
        }
      }
    }
    // Empty when the state has no outgoing connections or no condition matched.
    return result;
  }

  protected void registerConnection(Connection<E, C> connection) {
    // The list is created on first use of a from state; a repeated connection is appended, not
    // replaced.
    if (!this.connections.containsKey(Connection.fromStateOf(connection))) {
      this.connections.put(Connection.fromStateOf(connection), new ArrayList<Connection<E, C>>());
    }
    this.connections.get(Connection.fromStateOf(connection)).add(connection);

  }

  /**
   * An edge built only through create; the static accessors serve the resolver, and the instance
   * getters expose the same fields publicly.
   */
  public static class Connection<E extends Enum<E>, C> {

    private E fromState;
    private E toState;
    private ConnectionCondition<C> condition;

    private Connection(E fromState, E toState, ConnectionCondition<C> condition) {
      this.fromState = fromState;
      this.toState = toState;
      this.condition = condition;
    }

    static <E extends Enum<E>, C> ConnectionCondition<C> conditionOf(Connection<E, C> connection) {
      return connection.condition;
    }

    static <E extends Enum<E>, C> E fromStateOf(Connection<E, C> connection) {
      return connection.fromState;
    }

    static <E extends Enum<E>, C> E toStateOf(Connection<E, C> connection) {
      return connection.toState;
    }

    public static <E extends Enum<E>, C> Connection<E, C> create(E fromState, E toState,
        ConnectionCondition<C> condition) {
      return new Connection<>(fromState, toState, condition);
    }

    public ConnectionCondition<C> condition() {
      return condition;
    }

    public E fromState() {
      return fromState;
    }

    public E toState() {
      return toState;
    }
  }

  public interface ConnectionCondition<C> {

    boolean evaluate(C context);
  }
}
