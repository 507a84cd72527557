package eu.elnerex.mapi.opi.nl.domain;

/**
 * Receives the log lines of a state machine.
 */
public interface Logger {

    void log(LogLevel logLevel, String message);
}
