/*
 * Wraps one terminal client and forwards its events to a list of registered delegates. Each
 * sendToTerminal first makes sure a reader thread is running. That thread waits on the client for
 * a message and hands it to the delegates. The client's received, connected, connection-failed,
 * connection-lost and T2-timeout callbacks reach this service because it registers itself as the
 * client's delegate, and it passes each one on. connect and disconnect interrupt any reader thread
 * still alive.
 */
package eu.elnerex.mapi.opi.core;

import eu.elnerex.mapi.opi.core.terminal.client.Channel0Client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OpiService implements Channel0Client.Delegate {

    /**
     * Copy-on-write, so delegates can be added or removed during a notification loop; each loop
     * iterates over the list as it stood when the loop began.
     */
    private final List<Channel0Client.Delegate> delegates = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final Channel0Client terminalClient;
    /**
     * Replaced by waitForResponse whenever the previous reader is missing, finished or
     * interrupted.
     */
    private Thread receiverThread;

    /**
     * Lets the reader task reach the client without exposing the field.
     */
    static Channel0Client terminalClientOf(OpiService service) {
        return service.terminalClient;
    }

    /**
     * Lets the reader task hand a message to the same delegate loop used for client callbacks.
     */
    static void deliverMessage(OpiService service, String message) {
        service.notifyDelegates(message);
    }

    public OpiService(Channel0Client terminalClient) {
        this.terminalClient = terminalClient;
        // The client now reports its events to this service, which forwards them to the delegates.
        terminalClient.delegate(this);
    }

    private void notifyDelegates(String message) {
        for (Channel0Client.Delegate delegate : this.delegates) {
            delegate.received(message);
        }
    }

    private void waitForResponse() {
        // The reader interrupts itself before delivering. As a result, a send made by a delegate
        // while it handles that message finds the old thread interrupted and starts a fresh reader
        // instead of relying on one that is about to exit.
        if (this.receiverThread == null || !this.receiverThread.isAlive() || this.receiverThread.isInterrupted()) {
            this.receiverThread = new Thread(new MessageReaderTask(this));
            // The name includes the sending thread's name, e.g. "Reader (main)".
            this.receiverThread.setName("Reader (" + Thread.currentThread().getName() + ")");
            this.receiverThread.start();
        }
    }

    public void addDelegate(Channel0Client.Delegate delegate) {
        this.delegates.add(delegate);
    }

    public void connect() {
        this.terminalClient.connect();
        // After connecting, a reader left alive from an earlier exchange is interrupted. Its loop
        // checks the flag only between waits, so it stops once its current wait returns.
        if (this.receiverThread != null && this.receiverThread.isAlive()) {
            this.receiverThread.interrupt();
        }
    }

    @Override
    public void connected() {
        for (Channel0Client.Delegate delegate : this.delegates) {
            delegate.connected();
        }
    }

    @Override
    public void connectionFailed() {
        for (Channel0Client.Delegate delegate : this.delegates) {
            delegate.connectionFailed();
        }
    }

    @Override
    public void connectionLost() {
        for (Channel0Client.Delegate delegate : this.delegates) {
            delegate.connectionLost();
        }
    }

    public void disconnect() {
        if (this.receiverThread != null && this.receiverThread.isAlive()) {
            this.receiverThread.interrupt();
        }
        this.terminalClient.disconnect();
    }

    public boolean isConnected() {
        return this.terminalClient.isConnected();
    }

    @Override
    public void received(String message) {
        for (Channel0Client.Delegate delegate : this.delegates) {
            delegate.received(message);
        }
    }

    public void removeDelegate(Channel0Client.Delegate delegate) {
        this.delegates.remove(delegate);
    }

    public void sendToTerminal(String message) {
        // The reader is started before the message goes out, so a reply that arrives quickly is
        // already being waited for.
        this.waitForResponse();
        this.terminalClient.send(message);
    }

    @Override
    public void t2Timeout() {
        for (Channel0Client.Delegate delegate : this.delegates) {
            delegate.t2Timeout();
        }
    }

}
