/*
 * Static hooks that hand an EJournalDelegate either a PaymentReceipt or plain text; both bodies
 * are empty.
 */
package eu.elnerex.mapi.core.payment;

public final class EJournalCallbacks {

    public static void dispatchEJournalReceipt(EJournalDelegate delegate, PaymentReceipt receipt) {
    }

    public static void dispatchEJournalText(EJournalDelegate delegate, String text) {
    }

}
