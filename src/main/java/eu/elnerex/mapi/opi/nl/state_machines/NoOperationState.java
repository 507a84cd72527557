/*
 * A state whose execute does no work and returns an empty Optional for any context.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import java.util.Optional;

public class NoOperationState<E extends Enum<E>, C> implements State<E, C> {

    private NoOperationState() {
    }

    /**
     * Each call creates a new instance rather than sharing one.
     */
    public static <E extends Enum<E>, C> NoOperationState<E, C> instance() {
        return new NoOperationState<>();
    }


    @Override
    public Optional<E> execute(C context) {
        return Optional.empty();
    }
}
