package eu.elnerex.mapi.core.payment;

/**
 * confirmSignature, proceedWithSignature and askIdentification all call callback.proceed() at
 * once without reading the delegate, so only a null callback fails.
 */
public final class SignatureFunctions {
   public static void confirmSignature(eu.elnerex.mapi.core.payment.SignatureDelegate signatureDelegate, eu.elnerex.mapi.core.Callback callback) {
      callback.proceed();
   }

   public static void proceedWithSignature(eu.elnerex.mapi.core.payment.SignatureDelegate signatureDelegate, eu.elnerex.mapi.core.Callback callback) {
      callback.proceed();
   }

   /**
    * Neither argument is read, and no callback exists here to proceed.
    */
   public static void askSignature(eu.elnerex.mapi.core.payment.SignatureDelegate signatureDelegate, SignatureDelegate.SignatureAsked signatureAsked) {
   }

   public static void askIdentification(eu.elnerex.mapi.core.payment.SignatureDelegate signatureDelegate, eu.elnerex.mapi.core.Callback callback) {
      callback.proceed();
   }
}
