/*
 * Holds an outbound TCP connection, channel 0, to an external terminal at its IP address and port.
 * Calls must follow a set order: connect opens the socket and its streams,
 * startListeningForMessages starts the reader thread, and write and the reader both depend on
 * those streams. The reader decodes framed messages with the Coder and hands each one to the
 * connection manager on the executor. A runtime failure in the reader, unless caused by
 * interruption, reports a lost connection, cancels the manager's timers and closes the manager.
 * close interrupts the reader and leaves closing the socket and streams to the manager.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.result.Error;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.core.OpiSocket;
import eu.elnerex.mapi.opi.nl.util.Coder;
import eu.elnerex.mapi.opi.terminalDiscovery.AbstractTerminalDiscoveryService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;

public class OutboundOpiSocket implements OpiSocket {

    private final ErrorDelegate delegate;

    private final ExternalTerminal terminal;
    private final ExecutorService executorService;
    private final Coder coder;

    private final OpiConnectionManager opiConnectionManager;

    /**
     * Null until startListeningForMessages runs. close checks for null, so it can be called before
     * listening starts.
     */
    private Thread channel0TerminalMessageReader;

    /**
     * The socket and both stream fields are set only by connect. They stay null if connect fails
     * or never runs.
     */
    private Socket channel0Socket;

    private OutputStream channel0OutputStream;
    private InputStream channel0InputStream;

    public OutboundOpiSocket(ErrorDelegate delegate,
                             ExternalTerminal terminal,
                             ExecutorService executorService,
                             Coder coder,
                             OpiConnectionManager opiConnectionManager) {
        this.delegate = delegate;
        this.terminal = terminal;
        this.executorService = executorService;
        this.coder = coder;
        this.opiConnectionManager = opiConnectionManager;
    }

    private Thread createTerminalMessageReader() {
        return new Thread(() -> {
            try {
                // The loop runs until the thread is interrupted, which close does.
                while (!Thread.currentThread().isInterrupted()) {
                    final var message = coder.decodeMessage(channel0InputStream);
                    // An empty message while the first error delegate belongs to a terminal discovery
                    // service aborts the connection.

                    if (message == null) {
                        // skip
                        continue;
                    } else if (message.length == 0
                            && opiConnectionManager.errorDelegates() != null
                            && opiConnectionManager.errorDelegates().size() != 0) {

                        // Only the first registered error delegate is examined; any others are
                        // ignored for this check.
                        final var theDelegate = opiConnectionManager.errorDelegates().get(0);

                        // Matches only when the delegate's class is nested in a class whose direct
                        // superclass is AbstractTerminalDiscoveryService. If that superclass is
                        // parameterized, getGenericSuperclass returns a ParameterizedType, which
                        // never equals the Class.
                        if (theDelegate.getClass().getEnclosingClass() != null &&
                                theDelegate.getClass().getEnclosingClass().getGenericSuperclass() != null &&
                                AbstractTerminalDiscoveryService.class.equals(
                                        theDelegate.getClass().getEnclosingClass().getGenericSuperclass())) {
                            // Caught by the handler below: if the thread was not interrupted, it
                            // reports a lost connection and closes the manager.
                            throw new RuntimeException("Abort connection to non existing terminal");
                        }
                    }


                    // Each message, including an empty one that did not trigger the abort, is
                    // handed to the executor so the reader can return to decoding at once.
                    executorService.execute(() -> opiConnectionManager.newTerminalMessageArrived(message));
                }
            } catch (final RuntimeException ex) {
                // When close has already interrupted this thread, the exception is swallowed with
                // no error reports and no second close.
                if (!Thread.currentThread().isInterrupted()) {
                    delegate.onError(MAPIError.TERMINAL_CONNECTION_LOST);
                    delegate.onError(new Error(MAPIError.TERMINAL_CONNECTION_LOST));

                    // Timers are cancelled before the manager is closed.
                    opiConnectionManager.cancelAllTimers();
                    opiConnectionManager.close();
                }
            }
        }, "Channel 0 message reader");
    }


    @Override
    public void startListeningForMessages() {
        channel0TerminalMessageReader = createTerminalMessageReader();

        channel0TerminalMessageReader.start();
    }

    @Override
    public void close() {
        // A local copy keeps the null check and the interrupt on the same reference.
        final var theChannel0TerminalMessageReader = channel0TerminalMessageReader;

        if (null != theChannel0TerminalMessageReader) {
            theChannel0TerminalMessageReader.interrupt();
        }

        // The reader is interrupted before the streams are closed, so the failure this causes in
        // the reader goes unreported. The fields are passed as they are, possibly null.
        opiConnectionManager.doClose(channel0Socket, channel0InputStream, channel0OutputStream);
    }

    @Override
    public void connect() throws IOException {
        // The socket constructor connects immediately and throws IOException on failure, leaving
        // the streams unset.
        channel0Socket = new Socket(terminal.ipAddress(), terminal.port());

        channel0OutputStream = channel0Socket.getOutputStream();
        channel0InputStream = channel0Socket.getInputStream();
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        // Bytes are framed by the Coder before sending, and the flush pushes them out immediately
        // rather than leaving them buffered.
        channel0OutputStream.write(coder.encodeMessage(bytes));
        channel0OutputStream.flush();
    }
}
