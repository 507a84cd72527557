package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.MAPIError;

/**
 * Both overloads must be implemented. A bare null argument is ambiguous between them unless it is
 * cast.
 */
public interface ErrorDelegate {
  /**
   * Called when there's an error with the request.
   *
   * @param error A {@link MAPIError} object containing the error
   */
  @Deprecated
  default void onError(MAPIError error) {
    ErrorCallbacks.dispatchErrorLegacy(this, error);
  }

  /**
   * Called when there's an error with the request.
   *
   * @param error An {@link eu.elnerex.mapi.core.api.response.result.Error} object containing the error
   */
  default void onError(eu.elnerex.mapi.core.api.response.result.Error error) {
    ErrorCallbacks.dispatchError(this, error);
  }
}
