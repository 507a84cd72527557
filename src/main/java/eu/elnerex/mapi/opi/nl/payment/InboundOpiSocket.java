/*
 * Receives OPI traffic through a server socket that the terminal connects to. connect binds the
 * port, and startListeningForMessages starts a reader thread running InboundAcceptLoop, then
 * blocks until that loop releases the latch it was given. Accepted terminal connections wait in a
 * FIFO queue. Each write takes the oldest one, sends a single encoded answer on it and closes it.
 * The package-level static accessors let other classes reach this instance's private state.
 * connect must precede startListeningForMessages, because the reader thread is created with this
 * instance and close uses both the thread and the server socket.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.opi.core.OpiSocket;
import eu.elnerex.mapi.opi.nl.util.Coder;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

public class InboundOpiSocket implements OpiSocket {

    /**
     * Holds at most 10 connections awaiting an answer, in arrival order, so answers are matched to
     * connections first-come first-served.
     */
    private final Queue<ChannelConnection> connectionQueue = new ArrayBlockingQueue<>(10);
    private final ErrorDelegate paymentDelegate;

    private final int port;
    private final Coder coder;
    private final ExecutorService executorService;
    private final OpiConnectionManager opiConnectionManager;
    private Thread channel1TerminalMessageReader;
    private ServerSocket channel1ServerSocket;


    /**
     * Pairs the input and output streams of one accepted terminal connection.
     */
    final class ChannelConnection {

        private final InputStream inputStream;
        private final OutputStream outputStream;

        ChannelConnection(InputStream inputStream, OutputStream outputStream) {
            this.inputStream = inputStream;
            this.outputStream = outputStream;
        }
    }

    public InboundOpiSocket(ErrorDelegate delegate,
                            int port,
                            ExecutorService executorService,
                            Coder coder,
                            OpiConnectionManager opiConnectionManager) {

        this.coder = coder;
        this.executorService = executorService;
        this.paymentDelegate = delegate;
        this.port = port;
        this.opiConnectionManager = opiConnectionManager;
    }

    /**
     * These static accessors give classes in this package, such as the accept loop that receives
     * this instance, read access to private fields.
     */
    static ErrorDelegate getPaymentDelegate(InboundOpiSocket socket) {
        return socket.paymentDelegate;
    }

    static ServerSocket getChannel1ServerSocket(InboundOpiSocket socket) {
        return socket.channel1ServerSocket;
    }

    static Queue<ChannelConnection> getConnectionQueue(InboundOpiSocket socket) {
        return socket.connectionQueue;
    }

    static ExecutorService getExecutorService(InboundOpiSocket socket) {
        return socket.executorService;
    }

    static OpiConnectionManager getOpiConnectionManager(InboundOpiSocket socket) {
        return socket.opiConnectionManager;
    }

    static Coder getCoder(InboundOpiSocket socket) {
        return socket.coder;
    }

    private Thread createTerminalMessageReader(CountDownLatch latch) {
        return new Thread(new InboundAcceptLoop(this, latch), "Channel 1 message reader");
    }


    @Override
    public void close() {
        // Interrupting alone does not unblock ServerSocket.accept. Closing the server socket makes
        // a blocked accept throw, which lets the reader thread end.
        channel1TerminalMessageReader.interrupt();
        opiConnectionManager.doClose(channel1ServerSocket);
        // Terminal connections that are still waiting for an answer are closed with it.
        for (ChannelConnection connection; (connection = connectionQueue.poll()) != null; ) {
            opiConnectionManager.doClose(connection.outputStream);
        }
    }

    @Override
    public void connect() throws IOException {
        // Binds on all local addresses and throws IOException when the port is already in use.
        channel1ServerSocket = new ServerSocket(port);
    }

    @Override
    public void startListeningForMessages() {
        // Count 1: a single countDown from the accept loop releases the caller.
        final CountDownLatch latch = new CountDownLatch(1);
        channel1TerminalMessageReader = createTerminalMessageReader(latch);
        channel1TerminalMessageReader.start();

        try {
            //wait until the opi stream is fully open
            latch.await();
        } catch (InterruptedException e) {
            // An interrupt while waiting reaches the caller as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        // remove() throws NoSuchElementException when no connection is waiting, so a write needs a
        // pending terminal connection.
        ChannelConnection connection = connectionQueue.remove();
        if (connection.inputStream != null) {
            // One answer per terminal connection, which is then closed.
            try (OutputStream outputStream = connection.outputStream) {
                // The bytes pass through the injected coder first, so the wire format depends on
                // which Coder was chosen.
                outputStream.write(coder.encodeMessage(bytes));
                outputStream.flush();
            }
        } else {
            MPALogging.log("Failed to send message to terminal using channel 1: no OutputStream available");
            // The error is reported on the main loop scheduler, in both the enum form and the
            // Error form, as broadcastToDelegates does.
            AndroidMainLoopScheduler.instance().execute(() -> {
                paymentDelegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
                paymentDelegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));
            });
        }
    }
}
