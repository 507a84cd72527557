package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.Callback;
import eu.elnerex.mapi.core.payment.BasePaymentDelegate;
import eu.elnerex.mapi.core.payment.EReceiptRequest;
import eu.elnerex.mapi.core.payment.PrinterOutputDelegate;
import eu.elnerex.mapi.core.payment.EJournalDelegate;
import eu.elnerex.mapi.core.payment.TerminalOutputDelegate;

/**
 * Defines the delegate methods which the protocol uses to give feedback to the client app.
 *
 * @deprecated This interface contains duplicate declarations that already exist in core.
 */
@Deprecated
public interface PaymentDelegate extends
        eu.elnerex.mapi.core.api.response.delegate.PaymentDelegate,
        PrinterOutputDelegate,
        BasePaymentDelegate,
        EJournalDelegate,
        TerminalOutputDelegate {

    /**
     * @param callback Contains the callback that the signature process has finished
     *                 when it is important that the MPA first hands a card to the
     *                 customer to perform the identification.
     */
    @Override
    void askCustomerIdentification(Callback callback);

    /**
     * @param callback Contains the callback that the signature has been checked and the transaction can proceed.
     *                 If a signature is invalid the merchant can decide to abort the transaction before proceeding
     */
    @Override
    void askCustomerSignature(Callback callback);

    /**
     * @param callback Contains the callback that the signature has been checked and the transaction can proceed.
     *                 If a signature is invalid the merchant can decide to abort the transaction before proceeding
     */
    @Override
    void askMerchantSignature(Callback callback);

    /**
     * Called with an e-receipt request. PaymentDelegateDefaults.acknowledgeEReceipt does nothing,
     * so implementations that need no e-receipt handling can forward to it.
     */
    @Override
    void eReceipt(EReceiptRequest eReceiptRequest);
}
