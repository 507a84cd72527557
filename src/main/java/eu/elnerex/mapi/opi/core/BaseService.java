package eu.elnerex.mapi.opi.core;

import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.opi.core.terminal.client.SocketFactory;
import eu.elnerex.mapi.opi.core.terminal.client.TerminalClientFactory;
import eu.elnerex.mapi.opi.core.terminal.client.TerminalClientFactoryImpl;

import java.net.Socket;

/**
 * What every dialect service holds: the message serializer, and how it reaches a terminal.
 * Without a socket or client factory, plain sockets and the channel 0 socket client are used.
 */
public abstract class BaseService {

    public final Serializer serializer;
    public final SocketFactory socketFactory;
    public final TerminalClientFactory terminalClientFactory;

    protected BaseService(Serializer serializer) {
        this(serializer, Socket::new, new TerminalClientFactoryImpl());
    }

    protected BaseService(Serializer serializer, SocketFactory socketFactory, TerminalClientFactory terminalClientFactory) {
        this.serializer = serializer;
        this.socketFactory = socketFactory;
        this.terminalClientFactory = terminalClientFactory;
    }

    /**
     * Runs a flow on its own thread, named after the flow.
     */
    protected void run(Runnable flow, String name) {
        Thread thread = new Thread(flow);
        thread.setName("[Thread: " + name + "]");
        thread.start();
    }
}
