/*
 * Callback contract for token requests, mixing e-journal, error, printer and terminal output
 * delegates; implementers must supply cardUID, while e-receipt handling and the success hook have
 * defaults.
 */
package eu.elnerex.mapi.core.api.response.delegate;

import eu.elnerex.mapi.core.api.response.result.TokenResult;
import eu.elnerex.mapi.core.payment.EJournalDelegate;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.payment.PrinterOutputDelegate;
import eu.elnerex.mapi.core.payment.PrinterOutputFunctions;
import eu.elnerex.mapi.core.payment.TerminalOutputDelegate;

public interface TokenDelegate extends EJournalDelegate,
    ErrorDelegate,
    PrinterOutputDelegate,
    TerminalOutputDelegate {

    /**
     * The only abstract method declared here, so every implementer must handle the card UID.
     */
    void cardUID(String cardUid);

    @Override
    default void eReceipt(EReceiptRequest request) {
        // Routes e-receipts through the shared printer helper, passing this delegate along with
        // the request.
        PrinterOutputFunctions.printEReceipt(this, request);
    }

    /**
     * No-op unless overridden.
     */
    default void onTokenSuccess(TokenResult result) {
    }
}
