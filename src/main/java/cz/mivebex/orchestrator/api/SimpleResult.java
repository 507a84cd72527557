package cz.mivebex.orchestrator.api;

/**
 * Generic result of operation.
 */
public enum SimpleResult {

    /**
     * Operation was realized.
     */
    OK,

    /**
     * Operation failed.
     */
    NOT_OK,

    /**
     * Operation was cancelled by the payment application.
     */
    CANCELLED
}
