package cz.mivebex.orchestrator.api.response;

/**
 * Status of a stripe read. ReadMagstripeRes requires a status, while its tracks may be null.
 */
public enum MagstripeStatus {

    /**
     * Operation finished successfully - magnetic stripe readed and tracks are valid.
     */
    OK,

    /**
     * Reading in progress.
     */
    BUSY,

    /**
     * Magnetic stripe reading has finished, but tracks are not valid.
     */
    INVALID,

    /**
     * No magnetic stripe is swiped during reading.
     */
    TIMEOUT,

    /**
     * Reading has been cancelled by user.
     */
    CANCELLED,

    /**
     * Magnetic stripe is not available for reading.
     */
    NOT_AVAILABLE
}
