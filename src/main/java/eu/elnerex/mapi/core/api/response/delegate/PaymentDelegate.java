/*
 * Combines the basic payment, e-journal, printer, signature and terminal output delegate contracts
 * into one callback interface for payment responses. It adds three optional hooks with empty
 * default bodies, so implementers override only the interactions they support.
 */
package eu.elnerex.mapi.core.api.response.delegate;

import eu.elnerex.mapi.core.DeliveryBoxCallback;
import eu.elnerex.mapi.core.machine.CustomerSignatureCallback;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.BasePaymentDelegate;
import eu.elnerex.mapi.core.payment.EJournalDelegate;
import eu.elnerex.mapi.core.payment.PrinterOutputDelegate;
import eu.elnerex.mapi.core.payment.SignatureDelegate;
import eu.elnerex.mapi.core.payment.TerminalOutputDelegate;

import java.util.List;

public interface PaymentDelegate extends BasePaymentDelegate,
    EJournalDelegate,
    PrinterOutputDelegate,
    SignatureDelegate,
    TerminalOutputDelegate {

    /**
     * Empty by default, so unless an implementer overrides this, the signature callback is never
     * invoked.
     */
    default void drawCustomerSignature(CustomerSignatureCallback callback) {
    }

    /**
     * @param options pilihan input command
     * @param callback callback untuk menerima data input command
     */
    default void inputCommand(
        List<String> options,
        String prompt,
        int timeoutSeconds,
        InputCommandCallback callback
    ) {
    }

    /**
     * Also a no-op by default; the delivery box callback is left untouched.
     */
    default void onDeliverGoodsOrServices(DeliveryBoxCallback callback) {
    }
}
