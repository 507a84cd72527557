/*
 * Lists the SDK's error kinds. Each constant's constructor stores a fixed English text, which
 * description returns unchanged. The api routers throw UnsupportedOperationException with
 * UNSUPPORTED's text, and Error pairs a constant with the terminal's Result.
 */
package eu.elnerex.mapi.core;

/**
 * The errors the SDK reports to its delegates, each with a text for the user.
 */
public enum MAPIError {
    /**
     * Its text becomes the routers' exception message, so changing it changes what callers
     * catching that exception see.
     */
    UNSUPPORTED("The operation is not supported for this terminal type"),
    FAILED_TO_CONNECT_TO_TERMINAL("Failed to connect to the terminal."),
    TERMINAL_CONNECTION_LOST("The connection to the terminal was lost"),
    SOCKET_CONNECTION_ISSUE("The socket to the terminal could not be used"),
    CONNECTION_ERROR("Connection error"),
    RESPONSE_TIMEOUT("The terminal did not answer in time"),
    RECEIVED_UNKNOWN_MESSAGE_FROM_TERMINAL("Received an unknown message from the terminal"),
    CARD_SERVICE_RESPONSE_DESERIALIZATION_FAILED("The terminal's answer could not be read"),
    REQUEST_ID_NOT_EQUAL("The terminal answered another request"),
    FLOW_ALREADY_HAPPENING("Another payment is already running"),
    SECONDARY_FLOW_ALREADY_HAPPENING("Another terminal operation is already running"),
    NOT_A_FLOW_HAPPENING("No payment is running"),
    AMOUNT_REQUIRED("A positive amount is required"),
    SHIFTNUMBER_REQUIRED("A shift number is required"),
    PAYMENT_ID_INVALID("The payment id is invalid"),
    MERCHANT_REFERENCE_INVALID("The merchant reference is invalid"),
    PAYMENT_ERROR("The payment failed"),
    PAYMENT_ADMINISTRATION_ERROR("The terminal operation failed"),
    ABORT_ERROR("The abort failed"),
    INITIALISATION_ERROR("The initialisation failed"),
    REQUEST_TERMINAL_STATUS_FAILED("The terminal status request failed"),
    RECONCILIATION_WITH_CLOSURE_FAILED("The reconciliation with closure failed"),
    REPEAT_LAST_PAYMENT_FAILED("Repeating the last payment failed"),
    RETRY_REPEAT_LAST_MESSAGE("Repeat the last message again"),
    REPRINT_LAST_TICKET_FAILED("Reprinting the last ticket failed"),
    CARD_READ_FAILED("Reading the card failed"),
    READ_MIFARE_UID_FAILED("Reading the Mifare UID failed"),
    CARD_VALIDATION_FAILED("The card validation failed"),
    PRE_AUTHENTICATION_FAILED("The pre-authorisation failed"),
    FINANCIAL_ADVICE_MESSAGES_FAILED("The financial advice failed"),
    TOKEN_ERROR("The token request failed"),
    /**
     * The semicolon ends the constant list. A new constant needs a text argument, because the only
     * constructor takes one.
     */
    SEND_PASSWORD_ERROR("Sending the password failed");

    /**
     * Set once for each constant and never changed afterwards.
     */
    private final String description;

    MAPIError(String description) {
        this.description = description;
    }

    /**
     * Returns the stored text, while name() still gives the identifier: UNSUPPORTED.name() is
     * "UNSUPPORTED", but description() is the sentence.
     */
    public String description() {
        return description;
    }
}
