package eu.elnerex.mapi.core.payment;

/**
 * Implementers also receive both onError variants inherited from ErrorDelegate.
 */
public interface BasePaymentDelegate extends ErrorDelegate {

  /**
   * Called when the payment has been successfully performed on the terminal.
   *
   * @param result The {@link PaymentResult} object containing the result
   */
  default void onPaymentSuccess(PaymentResult result) {
    PaymentCallbacks.dispatchPaymentResult(this, result);
  }

  /**
   * Called when there's an error with the payment request.
   *
   * @param result A {@link PaymentResult} object containing the result
   */
  @Deprecated
  default void onPaymentError(PaymentResult result) {
    PaymentCallbacks.dispatchPaymentResultLegacy(this, result);
  }
}
