package eu.elnerex.mapi.core;

/**
 * Handed to a delegate that must confirm a step; the flow goes on when it calls proceed.
 */
public interface Callback {
    void proceed();
}
