package eu.elnerex.mapi.opi.nl.state_machines;

import java.util.Optional;

/**
 * One registered state: runs on the context and may name its successor.
 */
public interface State<E extends Enum<E>, C> {

    Optional<E> execute(C context);
}
