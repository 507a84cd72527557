package eu.elnerex.mapi.core.util;

/**
 * Stage of the logged action: started, or finished (with its result).
 */
public enum LogStatus {
    INITIATED,
    COMPLETED
}
