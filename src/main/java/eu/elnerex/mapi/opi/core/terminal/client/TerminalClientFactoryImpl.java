package eu.elnerex.mapi.opi.core.terminal.client;

/**
 * Makes socket clients that speak the length-prefixed channel 0 framing.
 */
public class TerminalClientFactoryImpl implements TerminalClientFactory {

    @Override
    public Channel0Client hostAndPort(String host, int port, SocketFactory socketFactory) {
        return new Channel0TerminalClientImpl(host, port, socketFactory);
    }
}
