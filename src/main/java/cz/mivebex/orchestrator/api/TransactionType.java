package cz.mivebex.orchestrator.api;

/**
 * Financial transaction type
 */
public enum TransactionType {

    /**
     * Repeat last result
     */
    REPEAT_RESULT,

    /**
     * Status request for communication between full HT and DSS1.
     */
    CONNECTIVITY_TEST,

    /**
     * Sale
     */
    SALE,

    /**
     * Sale with discount, wrongly called a refund (for some acquirers)
     */
    DISCOUNT,

    /**
     * Authorization, esp. to check the availability of funds and to get later backing for the sale (preauthorization phase 1)
     */
    PREAUTHORISATION,

    /**
     * This transaction is called to get backing for a sale related to the preauthorization (preauthorization phase 2)
     */
    PREAUTH_COMPLETION,

    /**
     * EPT solicitation of for preauthorization completion from non EP (mainly EP) terminal
     */
    NON_EM_PREAUTH_COMPLETION,

     /**
     * Refund
     */
    REFUND,

     /**
     * Reversal
     */
    REVERSAL,

     /**
     * Cancellation
     */
    CANCELLATION,

     /**
     * Batch close request for communication between full HT and DSS
     */
    BATCH_CLOSE,

    /**
     * Status request specialties for communication between full HT and DSS
     */
    SUBTOTALS,

    /**
     * Credit gambling winnings.
     */
    GAMBLING_WINNINGS,

    /**
     * Quasi cash
     */
    QUASI_CASH,

    /**
     * This type is used by MULTOS payment applet to get non payment data of all active card identifications.
     */
    MULTI_ID_SYNC
}
