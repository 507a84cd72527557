package cz.mivebex.orchestrator.api;

/**
 * Describes error status produced by payment applications.
 */
public enum ErrorStatus {

    /**
     * such error is returned by the apps when DSS reject request (mainly FIN request) with 'APP BUSY' message.
     * This kind of error indicates that orchestrator must maintain installed and configured status of application.
     */
    BUSY,

    /**
     * such error is returned by the apps when request is send before application is footprinted or the footprint is not loaded properly yet.
     */
    APP_NOT_CONFIGURED,

    /**
     * something went south and the app does not appear to be installed - maybe has been removed or deleted.<br>
     * The difference between {@code APP_NOT_CONFIGURED} and {@code APP_MISSING} is that {@code APP_MISSING} indicates that the app was not found and it's installation probably required.
     */
    APP_MISSING,

    /**
     * request which was send is formed wrongly or misses some important information.
     */
    INVALID_REQUEST,

    /**
     * timeout happened when waiting for activity result
     */
    TIMEOUT,

    /**
     * MDS is already activated or not configured
     */
    SKIPPED,

    /**
     * all other errors
     */
    GENERAL_ERROR
}
