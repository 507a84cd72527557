package eu.elnerex.mapi.opi.nl.domain;

/**
 * Detail of a state machine log line: DEBUG for state changes, TRACE for the XML on the wire.
 */
public enum LogLevel {
    DEBUG,
    TRACE
}
