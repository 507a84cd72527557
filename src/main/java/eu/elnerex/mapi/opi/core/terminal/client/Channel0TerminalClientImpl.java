/*
 * Carries string messages over one TCP socket, each framed by a four-byte big-endian byte count
 * followed by the bytes in the platform default charset. connect closes any open socket, makes a
 * new one through the SocketFactory, connects with a 4000 ms timeout and reports connected or
 * connectionFailed to the delegate. send frames and writes one message, and waitForNextMessage
 * blocks until one whole frame is read. connect, send and closePreviousSocket all call the
 * delegate, so it has to be set through delegate(...) first. equals and hashCode compare only host
 * and port.
 */
package eu.elnerex.mapi.opi.core.terminal.client;

import eu.elnerex.mapi.core.logging.MPALogging;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

public final class Channel0TerminalClientImpl implements Channel0Client {

    private static final int DEFAULT_PORT = 20002;
    private static final int SOCKET_CONNECT_TIMEOUT = 4000;
    private final int port;
    private final String host;
    private final SocketFactory socketFactory;
    /**
     * Replaced on each connect and set to null by disconnect; read and readMessage lock on it.
     */
    private Socket socket;
    /**
     * Set only after a successful connect; send locks on it.
     */
    private OutputStream out;
    private Delegate delegate;
    private boolean disconnecting;

    public Channel0TerminalClientImpl(String host, int port, SocketFactory socketFactory) {
        this.port = port;
        this.host = host;
        this.socketFactory = socketFactory;
    }

    /**
     * Uses DEFAULT_PORT; being package-private, only code in this package can take this shortcut.
     */
    Channel0TerminalClientImpl(String host, SocketFactory socketFactory) {
        this(host, DEFAULT_PORT, socketFactory);
    }

    private void closePreviousSocket() {
        if (socket != null && !socket.isClosed()) {
            try {
                socket.close();
            } catch (IOException e) {
                delegate.connectionLost();
            }
        }
    }

    private String read() throws IOException {
        String message = null;
        if (socket != null) {
            synchronized (socket) {
                message = readMessage();
            }
        }
        return message;
    }

    private String readMessage() throws IOException {
        byte[] message = new byte[0];
        int bytesRead;
        byte[] bytesToRead = new byte[1024];
        int totalBytesRead = 0;

        if (socket != null) {
            synchronized (socket) {
                if (socket != null) {
                    // The first four bytes hold the length of the message
                    int headerBytesRead = 0;
                    // A single read may return fewer than four bytes, so the loop keeps reading
                    // until the whole header is in; end of stream while waiting returns null.
                    while (headerBytesRead < 4) {
                        int n = socket.getInputStream().read(bytesToRead, headerBytesRead, 4 - headerBytesRead);
                        if (n < 0) {
                            return null;
                        }
                        headerBytesRead += n;
                    }
                    // ByteBuffer reads the first four bytes big-endian, so 00 00 0B B8 gives 3000;
                    // a zero length ends the read with null.
                    int bytesToReadOverall = ByteBuffer.wrap(bytesToRead).getInt();
                    if (bytesToReadOverall == 0) {
                        return null;
                    }
                    MPALogging.log("Trying to read " + bytesToReadOverall + "  bytes from socket " + host + ":" + port);

                    // Each read asks for at most 1024 bytes and never more than are still owed, so
                    // 3000 bytes arrive in chunks of 1024, 1024 and 952 without reaching into the
                    // next frame; end of stream stops early and keeps what was read.
                    do {
                        if (socket != null) {
                            bytesRead = socket.getInputStream().read(
                                    bytesToRead,
                                    0,
                                    Math.min(bytesToRead.length, bytesToReadOverall - totalBytesRead));
                            if (bytesRead < 0) {
                                break;
                            }
                            byte[] tmp = new byte[message.length + bytesRead];
                            System.arraycopy(message, 0, tmp, 0, message.length);
                            System.arraycopy(bytesToRead, 0, tmp, message.length, bytesRead);
                            message = tmp;
                            totalBytesRead += bytesRead;
                        } else {
                            break;
                        }
                    } while (totalBytesRead != bytesToReadOverall);
                }
            }
        }

        // Decodes with the platform default charset, the same one send encodes with.
        return new String(message);
    }

    @Override
    public final void connect() {
        // A socket from an earlier connect is closed first, so reconnecting does not leave it
        // open.
        closePreviousSocket();
        socket = socketFactory.createSocket();
        try {
            MPALogging.log("Opening socket " + host + ":" + port + " with a timeout: " + SOCKET_CONNECT_TIMEOUT);
            socket.connect(new InetSocketAddress(host, port), SOCKET_CONNECT_TIMEOUT);
            this.out = socket.getOutputStream();
            delegate.connected();
        } catch (IOException e) {
            MPALogging.log("Unable to open socket on " + host + ":" + port + ", " + e);
            delegate.connectionFailed();
        }
    }

    @Override
    public final void delegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void disconnect() {
        // Guards against a disconnect that is already in progress
        if (disconnecting) {
            return;
        }
        disconnecting = true;

        MPALogging.log("Trying to disconnect");
        if (socket != null && !socket.isClosed()) {
            try {
                socket.shutdownInput();
                socket.close();
            } catch (IOException e) {

                MPALogging.log("Unable to close socket on " + host + ":" + port + " ," + e);
            }
            // From here on isConnected returns false and read returns null until the next connect.
            socket = null;
        }

        // Cleared at the end so a later disconnect, for example after a reconnect, runs again.
        disconnecting = false;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || Channel0TerminalClientImpl.class != o.getClass()) {
            return false;
        }

        Channel0TerminalClientImpl that = (Channel0TerminalClientImpl) o;

        if (port != that.port) {
            return false;
        }

        return host != null ? host.equals(that.host) : that.host == null;

    }

    @Override
    public final int hashCode() {
        int result = port;
        result = 31 * result + (host != null ? host.hashCode() : 0);
        return result;
    }

    @Override
    public final boolean isConnected() {
        // Socket.isConnected stays true after a close, so this turns false only once disconnect
        // has cleared the field.
        return socket != null && socket.isConnected();
    }

    @Override
    public final void send(String message) {
        try {
            MPALogging.log("Sending: " + message);
            // Locking on the stream keeps one message's length prefix and body together when
            // several threads send.
            synchronized (out) {
                // The prefix counts encoded bytes, not characters, so text with multi-byte
                // characters gets a prefix larger than its length().
                out.write(ByteBuffer.allocate(4).putInt(message.getBytes().length).array());
                out.write(message.getBytes());
            }
        } catch (IOException e) {
            MPALogging.log("Unable to write to socket, " + e);
            delegate.connectionLost();
        }
    }

    @Override
    public final String waitForNextMessage() {
        String message = null;
        try {
            // An I/O error is swallowed and yields null, just as end of stream, a zero-length
            // frame or a missing socket do.
            message = read();
            MPALogging.log("Read: " + message);
        } catch (IOException ignored) {
        }
        return message;
    }
}
