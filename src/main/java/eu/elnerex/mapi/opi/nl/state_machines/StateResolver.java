package eu.elnerex.mapi.opi.nl.state_machines;

import java.util.Optional;

/**
 * Names the next state when the current state gave none.
 */
public interface StateResolver<E extends Enum<E>, C> {

    Optional<E> determineNextState(E currentState, C context);
}
