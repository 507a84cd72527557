/*
 * Checked exception that carries a wrapped exception and a request id through getters and setters.
 * No constructor sets either value, so both start as null.
 */
package cz.mivebex.orchestrator.api.exception;

public final class InvalidRequestException extends Exception {
    private Exception exception;
    /**
     * Public, so it can also be written directly, bypassing setRequestId.
     */
    public String requestId;

    public final Exception getException() {
        return exception;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final void setException(Exception exception) {
        this.exception = exception;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }
}
