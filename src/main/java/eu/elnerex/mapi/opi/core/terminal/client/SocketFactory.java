package eu.elnerex.mapi.opi.core.terminal.client;

import java.net.Socket;

/**
 * Makes the (unconnected) socket a terminal client connects with.
 */
public interface SocketFactory {
    Socket createSocket();
}
