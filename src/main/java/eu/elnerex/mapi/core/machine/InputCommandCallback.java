package eu.elnerex.mapi.core.machine;

/**
 * Answer to an input command from the terminal: the input, or abort.
 */
public interface InputCommandCallback {
    void input(String input);

    void abort();
}
