/*
 * Static hooks that pass an error to an ErrorDelegate, either the API result Error or, through the
 * deprecated method, a MAPIError; both bodies are empty.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.MAPIError;

public final class ErrorCallbacks {

    public static void dispatchError(ErrorDelegate delegate, eu.elnerex.mapi.core.api.response.result.Error error) {
    }

    @Deprecated
    public static void dispatchErrorLegacy(ErrorDelegate delegate, MAPIError error) {
    }

}
