/*
 * Checked exception that carries a wrapped exception and a response id through getters and
 * setters. No constructor sets either value, so both start as null.
 */
package cz.mivebex.orchestrator.api.exception;

public final class InvalidResponseException extends Exception {
    private Exception exception;
    /**
     * Public, so it can also be written directly, bypassing setResponseId.
     */
    public String responseId;

    public final Exception getException() {
        return exception;
    }

    public final String getResponseId() {
        return responseId;
    }

    public final void setException(Exception exception) {
        this.exception = exception;
    }

    public final void setResponseId(String responseId) {
        this.responseId = responseId;
    }
}
