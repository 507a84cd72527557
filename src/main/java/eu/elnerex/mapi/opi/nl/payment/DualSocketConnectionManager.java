/*
 * Connection manager that talks to the terminal over two sockets, each with its own length coder.
 * The outbound socket is built from the terminal settings and the inbound socket listens on the
 * terminal's compatibility port. When the terminal supplies a communication delegate, connect,
 * listen and close leave both sockets alone and writes go to that delegate. Every write first
 * registers a T2 response timer. An I/O failure broadcasts a lost connection and closes, and a
 * timeout also closes.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.opi.core.OpiSocket;
import eu.elnerex.mapi.opi.nl.util.OpiLengthCoder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

final class DualSocketConnectionManager extends OpiConnectionManager {

    private final OpiSocket outboundSocket;

    private final OpiSocket inboundSocket;

    /**
     * Fixed at construction, so for the object's whole life either the sockets or the external
     * delegate carry the traffic.
     */
    private final boolean communicationDelegated;

    public DualSocketConnectionManager(ErrorDelegate errorDelegate, ExternalTerminal externalTerminal, ExecutorService executorService) {
        outboundSocket = new OutboundOpiSocket(errorDelegate, externalTerminal, executorService, new OpiLengthCoder(), this);
        inboundSocket = new InboundOpiSocket(errorDelegate, externalTerminal.compatibilityPort(), executorService, new OpiLengthCoder(), this);

        if (externalTerminal.communicationDelegate() != null) {
            this.communicationDelegated = true;
            this.opiCommunicationDelegate = externalTerminal.communicationDelegate();
        } else {
            this.communicationDelegated = false;
        }
    }

    @Override
    public final void close() {
        super.close();
        if (!communicationDelegated) {
            doClose(outboundSocket, inboundSocket);
        }
    }

    @Override
    public final void connect() throws IOException {
        if (!communicationDelegated) {
            outboundSocket.connect();
            inboundSocket.connect();
        }
    }

    @Override
    protected final void onWrite(byte[] bytes, long expectedResponseTimerT2) {
        try {
            // The timer is started before sending on both paths, delegated or socket.
            registerAndStartTimer(new String(bytes), expectedResponseTimerT2);
            if (communicationDelegated) {
                opiCommunicationDelegate.write(bytes);
            } else {
                // Card-service messages leave through the outbound socket and all others through
                // the inbound socket. The bytes are turned into a String with the platform default
                // charset for this check.
                var socket = opiMessageAnalyzer.isCardServiceMessage(new String(bytes)) ? outboundSocket : inboundSocket;
                socket.write(bytes);
            }
        } catch (IOException e) {
            broadcastToDelegates(MAPIError.TERMINAL_CONNECTION_LOST);
            close();
        } catch (IllegalStateException e) {
            // An IllegalStateException is only logged, tagged with the request type when one can
            // be extracted, and the connection is not closed.
            ElkLogger.instance().logException(e, opiMessageAnalyzer.extractRequestType(new String(bytes)).orElse(null));
        }
    }

    @Override
    public final void startListeningForMessages() {
        if (!communicationDelegated) {
            outboundSocket.startListeningForMessages();
            inboundSocket.startListeningForMessages();
        }
    }

    @Override
    protected final void timeOut() {
        super.timeOut();
        close();
    }
}
