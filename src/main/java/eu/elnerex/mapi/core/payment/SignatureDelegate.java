package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.Callback;

public interface SignatureDelegate {

    void askCustomerIdentification(Callback callback);

    /**
     * Overloaded: this one takes the nested SignatureAsked listener, the other a Callback.
     */
    void askCustomerSignature(SignatureAsked delegate);

    interface SignatureAsked {
        void signatureAsked();
    }

    void askMerchantSignature(Callback callback);

    void askCustomerSignature(Callback callback);

}
