/*
 * Accept loop for channel 1 of the inbound socket. Each pass counts down the latch, blocks in
 * accept, wraps the new connection's streams in a ChannelConnection and offers it to the socket's
 * connection queue. It then hands the input stream to an InboundMessageReader on the socket's
 * executor. A rejected offer closes that connection and the loop goes back to accept. The loop
 * ends on interrupt, on a SocketException, or on any other exception, which also reports a lost
 * connection and closes the inbound socket. Both exception paths cancel all timers.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.util.concurrent.CountDownLatch;

/**
 * Accepts terminal connections on channel 1 and starts a message reader for each of them.
 */
final class InboundAcceptLoop implements Runnable {

    /**
     * Package-visible so each InboundMessageReader can reach the socket's coder, delegate and
     * connection manager.
     */
    final InboundOpiSocket inboundSocket;

    private CountDownLatch latch;

    InboundAcceptLoop(InboundOpiSocket inboundSocket, CountDownLatch latch) {
        this.inboundSocket = inboundSocket;
        this.latch = latch;
    }

    private void notifyConnectionLost() {
        InboundOpiSocket.getPaymentDelegate(inboundSocket).onError(MAPIError.TERMINAL_CONNECTION_LOST);
        eu.elnerex.mapi.core.api.response.result.Error error = new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.TERMINAL_CONNECTION_LOST);
        InboundOpiSocket.getPaymentDelegate(inboundSocket).onError(error);
    }

    @Override
    public final void run() {
        var keepRunning = true;
        while (!Thread.currentThread().isInterrupted() && keepRunning) {

            try {
                MPALogging.log("Waiting for channel 1 terminal connection");
                // Counted down before every accept so a thread waiting on the latch learns the
                // loop is about to accept. Once the count reaches zero, further calls change
                // nothing.
                latch.countDown();
                Socket acceptedFromServerSocket = InboundOpiSocket.getChannel1ServerSocket(inboundSocket).accept();
                MPALogging.log("Channel 1: terminal connected");

                OutputStream outputStream = acceptedFromServerSocket.getOutputStream();
                InputStream inputStream = acceptedFromServerSocket.getInputStream();

                if (!InboundOpiSocket.getConnectionQueue(inboundSocket).offer(inboundSocket.new ChannelConnection(inputStream, outputStream))) {
                    MPALogging.log("Channel 1: connection queue full, closing terminal connection");
                    acceptedFromServerSocket.close();
                    continue;
                }

                InboundOpiSocket.getExecutorService(inboundSocket).execute(new InboundMessageReader(this, inputStream));

            } catch (SocketException e) {
                // A SocketException is taken as the server socket closing: the loop stops quietly,
                // with no error sent to the delegate.
                keepRunning = false;
                MPALogging.log("Channel 1 server socket closed");
                InboundOpiSocket.getOpiConnectionManager(inboundSocket).cancelAllTimers();
            } catch (Exception e) {
                keepRunning = false;
                MPALogging.log("Failed to handle a message received from the terminal on Channel 1:", e);
                AndroidMainLoopScheduler.instance().execute(() -> notifyConnectionLost());
                InboundOpiSocket.getOpiConnectionManager(inboundSocket).cancelAllTimers();
                inboundSocket.close();
            }
        }
    }
}
