/*
 * Collects five static notification entry points, each taking a PaymentDelegate as its first
 * argument; four of them are marked deprecated.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.machine.CustomerSignatureCallback;
import eu.elnerex.mapi.core.machine.InputCommandCallback;

import java.util.List;

public final class PaymentDelegateCallbacks {

	/**
	 * The only non-deprecated entry, taking the delegate's nested SignatureAsked callback type.
	 */
	public static void notifySignatureAsked(PaymentDelegate self, PaymentDelegate.SignatureAsked callback) {
	}


	@Deprecated
	public static void notifyCustomerSignature(PaymentDelegate self, CustomerSignatureCallback callback) {

	}

	/**
	 * Commands arrive as a raw List, along with a TLV configuration string and a timeout in
	 * milliseconds.
	 */
	@Deprecated
	public static void notifyInputCommand(PaymentDelegate self, List commands, String tlvConfiguration, int timeoutMs, InputCommandCallback callback) {

	}

	@Deprecated
	public static void notifyPaymentSuccess(PaymentDelegate self, PaymentResultDE paymentResult) {

	}

	@Deprecated
	public static void notifyPaymentError(PaymentDelegate self, PaymentResultDE paymentResult) {

	}
}
