package eu.elnerex.mapi.core.api.request;

/**
 * Administration operations on the terminal; the description is the operation's protocol name.
 */
public enum TerminalAdministrationOperationType {
    ACTIVATE("Activate"),
    DEACTIVATE("Deactivate"),
    SOFTWARE_UPDATE("SoftwareUpdate"),
    CONFIGURATION_UPDATE("ConfigurationUpdate");

    private final String description;

    TerminalAdministrationOperationType(String description) {
        this.description = description;
    }

    public String description() {
        return description;
    }
}
