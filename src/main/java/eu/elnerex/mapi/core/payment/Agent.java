package eu.elnerex.mapi.core.payment;

/**
 * The terminal's online agents a command can be sent to; the description is the agent's protocol name.
 */
public enum Agent {
    ONLINE_AGENT("OnlineAgent"),
    TMS_AGENT("TmsAgent");

    private final String description;

    Agent(String description) {
        this.description = description;
    }

    public String description() {
        return description;
    }
}
