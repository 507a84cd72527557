package cz.mivebex.orchestrator.api.response;

/**
 * Outcome of a print request. PrintRes requires a value of this type.
 */
public enum PrintStatus {

    /**
     * Printer is busy.
     */
    BUSY,

    /**
     * Printing finished successfully.
     */
    OK,

    /**
     * Printing has been finished with error.
     */
    NOT_OK,

    /**
     * Printing is not available on this device.
     */
    NOT_AVAILABLE
}
