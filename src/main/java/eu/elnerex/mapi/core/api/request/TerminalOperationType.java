package eu.elnerex.mapi.core.api.request;

/**
 * Terminal operations the POS can start; each constant names the RequestType of the same name.
 */
public enum TerminalOperationType {
    INITIALISATION,
    DIAGNOSIS,
    EMV_DIAGNOSIS,
    CONFIGURATION_DIAGNOSIS,
    SERVICE_MENU
}
