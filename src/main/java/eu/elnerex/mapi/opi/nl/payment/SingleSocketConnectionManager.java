/*
 * Connection manager for a terminal reached over a single outbound socket, built with the caller's
 * coder. When the terminal supplies a communication delegate, connect, listen and close skip the
 * socket and writes go to that delegate. On the socket path, each write registers a T2 response
 * timer before sending. An I/O failure broadcasts a lost connection and closes, and a timeout also
 * closes.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.core.util.ElkLogger;
import eu.elnerex.mapi.opi.core.OpiMessageAnalyzer;
import eu.elnerex.mapi.opi.core.OpiSocket;
import eu.elnerex.mapi.opi.nl.util.Coder;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

final class SingleSocketConnectionManager extends OpiConnectionManager {

    private final OpiSocket socket;

    private final boolean delegated;

    /**
     * This class's own analyzer, used only to extract the request type when an
     * IllegalStateException is logged.
     */
    private OpiMessageAnalyzer messageAnalyzer = new OpiMessageAnalyzer();

    public SingleSocketConnectionManager(ErrorDelegate errorDelegate, ExternalTerminal externalTerminal, ExecutorService executorService, Coder coder) {
        socket = new OutboundOpiSocket(errorDelegate, externalTerminal, executorService, coder, this);
        if (externalTerminal.communicationDelegate() != null) {
            this.delegated = true;
            this.opiCommunicationDelegate = externalTerminal.communicationDelegate();
        } else {
            this.delegated = false;
        }
    }

    @Override
    public final void close() {
        // The base class close runs on every call; the socket is closed only when it is the
        // transport.
        super.close();
        if (!delegated) {
            doClose(socket);
        }
    }

    @Override
    public final void connect() throws IOException {
        if (!delegated) {
            socket.connect();
        }
    }

    @Override
    protected final void onWrite(byte[] bytes, long expectedResponseTimerT2) {
        try {
            // In delegated mode no response timer is registered, so the T2 value has no effect on
            // this path.
            if (delegated) {
                opiCommunicationDelegate.write(bytes);
            } else {
                registerAndStartTimer(new String(bytes), expectedResponseTimerT2);
                socket.write(bytes);
            }
        } catch (IOException e) {
            broadcastToDelegates(MAPIError.TERMINAL_CONNECTION_LOST);
            close();
        }
        catch (IllegalStateException e) {
            // An IllegalStateException is only logged, tagged with the request type when one can
            // be extracted, and the connection stays open.
            ElkLogger.instance().logException(e, messageAnalyzer.extractRequestType(new String(bytes)).orElse(null));
        }
    }

    @Override
    public final void startListeningForMessages() {
        if (!delegated) {
            socket.startListeningForMessages();
        }
    }

    @Override
    protected final void timeOut() {
        super.timeOut();
        close();
    }
}
