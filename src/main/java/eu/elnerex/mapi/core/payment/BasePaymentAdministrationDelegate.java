package eu.elnerex.mapi.core.payment;

/**
 * Implementers must handle both onError variants inherited from ErrorDelegate as well as the two
 * result callbacks.
 */
public interface BasePaymentAdministrationDelegate extends ErrorDelegate {

  /**
   * Called when the administration has been successfully performed on the terminal.
   *
   * @param result The {@link PaymentAdministrationResult} object containing the result
   */
  default void onPaymentAdministrationSuccess(PaymentAdministrationResult<?> result) {
    PaymentAdministrationCallbacks.dispatchAdministrationResult(this, result);
  }

  /**
   * Called when there's an error with the administration request.
   *
   * @param result A {@link PaymentAdministrationResult} object containing the result
   */
  @Deprecated
  default void onPaymentAdministrationError(PaymentAdministrationResult result) {
    PaymentAdministrationCallbacks.dispatchAdministrationResultLegacy(this, result);
  }
}
