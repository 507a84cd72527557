/*
 * Exposes one static notifySignatureAsked entry that takes a PaymentDelegate.SignatureAsked
 * callback.
 */
package eu.elnerex.mapi.opi.de.payment;

public final class SignatureAskedCallbacks {

	public static void notifySignatureAsked(PaymentDelegate.SignatureAsked callback) {

	}

}
