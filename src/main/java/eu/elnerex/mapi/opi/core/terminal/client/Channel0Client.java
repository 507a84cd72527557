package eu.elnerex.mapi.opi.core.terminal.client;

/**
 * The POS's connection to the terminal's channel 0: requests go out and the answers and device
 * requests come back over the same socket.
 */
public interface Channel0Client {

    void connect();

    void delegate(Delegate delegate);

    void disconnect();

    boolean isConnected();

    void send(String message);

    /**
     * Blocks until the next message arrives; null when none could be read.
     */
    String waitForNextMessage();

    /**
     * Connection events and received messages.
     */
    interface Delegate {
        void connected();

        void connectionFailed();

        void connectionLost();

        void received(String message);

        void t2Timeout();
    }
}
