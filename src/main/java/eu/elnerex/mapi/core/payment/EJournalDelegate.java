package eu.elnerex.mapi.core.payment;

/**
 * Receives receipts for an electronic journal: raw text to store, or a PaymentReceipt for the
 * business logic to print.
 */
public interface EJournalDelegate {

    /**
     * Called when a transaction receipt must be stored locally via an E-Journal solution.
     *
     * @param paymentReceipt PaymentReceipt which needs to be stored locally.
     */
    default void storeEJournal(String paymentReceipt) {
        EJournalCallbacks.dispatchEJournalText(this, paymentReceipt);
    }

    /**
     * Called when a transaction receipt must be printed via an E-Journal solution.
     *
     * @param receipt Receipt which needs to be printed by the business logic
     */
    default void printJournalReceipt(PaymentReceipt receipt) {
        EJournalCallbacks.dispatchEJournalReceipt(this, receipt);
    }
}
