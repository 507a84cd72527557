package eu.elnerex.mapi.core.logging;

/**
 * A sink for the SDK's debug messages; register one with MPALogging.addLogger.
 */
public interface MPALogger {
    void log(String message);
}
