package eu.elnerex.mapi.core;

/**
 * Answer to a cashier input request: the typed input, or abort.
 */
public interface InputCallback {
    void input(String input);

    void abort();
}
