package eu.elnerex.mapi.opi.core;

import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.opi.core.terminal.client.SocketFactory;
import eu.elnerex.mapi.opi.core.terminal.client.TerminalClientFactory;

import java.net.Socket;

/**
 * What every dialect service holds: the message serializer, and the factory of the sockets it
 * reaches a terminal with (plain sockets when none is given). The client factory a subclass is
 * given goes to its OpiServiceFactoryImpl, not here.
 */
public abstract class BaseService {

    public final Serializer serializer;
    public final SocketFactory socketFactory;

    protected BaseService(Serializer serializer) {
        this.serializer = serializer;
        this.socketFactory = Socket::new;
    }

    protected BaseService(Serializer serializer, SocketFactory socketFactory, TerminalClientFactory terminalClientFactory) {
        this.serializer = serializer;
        this.socketFactory = socketFactory;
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
