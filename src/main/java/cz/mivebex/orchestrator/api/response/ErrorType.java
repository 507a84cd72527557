/*
 * The two error kinds an EventErrorResult can carry.
 */
package cz.mivebex.orchestrator.api.response;

public enum ErrorType {
    TIMEOUT,
    CANCEL;
}
