package eu.elnerex.mapi.core.api.response;

/**
 * State of the shift a transaction overview covers.
 */
public enum TransactionOverviewStatus {
    OPEN,
    CLOSED
}
