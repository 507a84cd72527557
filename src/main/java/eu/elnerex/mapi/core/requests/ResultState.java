package eu.elnerex.mapi.core.requests;

/**
 * Overall result of a terminal request. toString gives the protocol value (OverallResult).
 */
public enum ResultState {
    SUCCESS("Success"),
    FAILURE("Failure"),
    ABORTED("Aborted"),
    TIMED_OUT("TimedOut"),
    DEVICE_UNAVAILABLE("DeviceUnavailable"),
    COMMUNICATION_ERROR("CommunicationError"),
    UNKNOWN("Unknown");

    private final String value;

    ResultState(String value) {
        this.value = value;
    }

    /**
     * Reads either the protocol value ("TimedOut") or the constant name ("TIMED_OUT"), ignoring
     * case; anything else, null included, is UNKNOWN.
     */
    public static ResultState from(String text) {
        if (text != null) {
            for (ResultState state : values()) {
                if (state.value.equalsIgnoreCase(text) || state.name().equalsIgnoreCase(text)) {
                    return state;
                }
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return value;
    }
}
