package eu.elnerex.mapi.core.api.response.result;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.Result;

/**
 * An error reported to a delegate: the SDK's error and, when the terminal answered, its result.
 */
public class Error {

    private final MAPIError mapiError;
    private final Result result;

    public Error(MAPIError mapiError) {
        this(mapiError, null);
    }

    public Error(MAPIError mapiError, Result result) {
        this.mapiError = mapiError;
        this.result = result;
    }

    public MAPIError mapiError() {
        return mapiError;
    }

    public Result result() {
        return result;
    }

    @Override
    public String toString() {
        return "Error(mapiError=" + mapiError + ", result=" + result + ")";
    }
}
