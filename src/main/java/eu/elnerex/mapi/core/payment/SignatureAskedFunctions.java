/*
 * A single static hook whose empty body ignores the SignatureAsked argument.
 */
package eu.elnerex.mapi.core.payment;

public final class SignatureAskedFunctions {
   public static void notifySignatureAsked(SignatureDelegate.SignatureAsked signatureAsked) {
   }
}
