/*
 * Builds OpiService instances around terminal clients that a TerminalClientFactory creates from a
 * terminal's IP address and port. forTerminal makes a new client and service on every call.
 * forTerminalCached keeps one service per terminal in a static map shared by all factory
 * instances.
 */
package eu.elnerex.mapi.opi.core;

import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.core.terminal.client.Channel0Client;
import eu.elnerex.mapi.opi.core.terminal.client.SocketFactory;
import eu.elnerex.mapi.opi.core.terminal.client.TerminalClientFactory;
import eu.elnerex.mapi.opi.core.terminal.client.TerminalClientFactoryImpl;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Map;

public class OpiServiceFactoryImpl implements OpiServiceFactory {

    /**
     * Static, so cached services outlive any one factory; lookups depend on ExternalTerminal's
     * equals and hashCode.
     */
    private static final Map<ExternalTerminal, OpiService> instances = new ConcurrentHashMap<>();
    private final TerminalClientFactory terminalClientFactory;

    public OpiServiceFactoryImpl() {
        this.terminalClientFactory = new TerminalClientFactoryImpl();
    }

    public OpiServiceFactoryImpl(TerminalClientFactory terminalClientFactory) {
        this.terminalClientFactory = terminalClientFactory;
    }

    @Override
    public OpiService forTerminal(ExternalTerminal terminal, SocketFactory socketFactory) {
        final Channel0Client terminalClient = this.terminalClientFactory.hostAndPort(terminal.ipAddress(), terminal.port(), socketFactory);
        return new OpiService(terminalClient);
    }

    @Override
    public OpiService forTerminalCached(ExternalTerminal terminal, SocketFactory socketFactory) {
        // computeIfAbsent builds at most one service per terminal. Later calls return that service
        // even when a different socketFactory is passed, because the argument is only used on the
        // first call.
        return instances.computeIfAbsent(terminal, key -> forTerminal(terminal, socketFactory));
    }

}
