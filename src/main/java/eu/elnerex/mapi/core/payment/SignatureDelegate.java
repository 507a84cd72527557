/*
 * Signature and identification prompts. Each default forwards to a SignatureFunctions helper,
 * passing this and the caller's callback; the nested SignatureAsked interface reports that a
 * signature was requested.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.Callback;

public interface SignatureDelegate {

    default void askCustomerIdentification(Callback callback) {
        SignatureFunctions.askIdentification(this, callback);
    }

    /**
     * Overloaded with askCustomerSignature(Callback); the argument type decides whether
     * askSignature or proceedWithSignature runs.
     */
    default void askCustomerSignature(SignatureAsked delegate) {
        SignatureFunctions.askSignature(this, delegate);
    }

    interface SignatureAsked {
        default void signatureAsked() {
            SignatureAskedFunctions.notifySignatureAsked(this);
        }
    }

    /**
     * The merchant signature is routed to confirmSignature.
     */
    default void askMerchantSignature(Callback callback) {
        SignatureFunctions.confirmSignature(this, callback);
    }

    default void askCustomerSignature(Callback callback) {
        SignatureFunctions.proceedWithSignature(this, callback);
    }

}
