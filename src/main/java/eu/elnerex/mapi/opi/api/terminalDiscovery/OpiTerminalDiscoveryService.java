package eu.elnerex.mapi.opi.api.terminalDiscovery;

import eu.elnerex.mapi.core.api.TerminalDiscoveryApi;

/**
 * The terminal discovery of the deprecated OPI api; it is the core one.
 */
@Deprecated
public interface OpiTerminalDiscoveryService extends TerminalDiscoveryApi {
}
