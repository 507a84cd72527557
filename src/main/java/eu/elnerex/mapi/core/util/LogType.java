package eu.elnerex.mapi.core.util;

/**
 * Kind of a log entry: an administration action on the terminal, or a financial transaction.
 */
public enum LogType {
    TERMINAL_ACTION,
    TRANSACTION
}
