package cz.mivebex.orchestrator.api;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Result of financial transaction.
 */
public enum FinancialResult {

    /**
     * Approved by the host, signature not required.
     */
    APPROVED,


    /**
     * Declined by the host or card.
     */
    DECLINED,

    /**
     * Cancelled by the cardholder or declined offline by the card.
     */
    CANCELLED,

    /**
     * Partially approved by the host.
     */
    PARTIALLY_APPROVED,

    /**
     * transaction state is unknown.
     */
    UNKNOWN,

    /**
     * financial request aborted or not supported by application
     */
    NOT_SUPPORTED;

    /**
     * True only for APPROVED and PARTIALLY_APPROVED. UNKNOWN and NOT_SUPPORTED count as not
     * approved, so an unclear outcome yields false.
     */
    public final boolean approved() {
        return ArrayUtils.contains(new FinancialResult[] { APPROVED, PARTIALLY_APPROVED }, this);
    }
}
