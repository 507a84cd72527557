/*
 * Byte transport contract: write sends raw bytes, and newMessage takes a callback that receives
 * message bytes.
 */
package eu.elnerex.mapi.core.virtual_socket;

public interface OpiCommunicationDelegate {

    void write(byte[] data);

    void newMessage(MessageCallback callback);

    interface MessageCallback {
        void message(byte[] message);
    }
}
