/*
 * Reads one message from an accepted channel 1 connection. The inbound socket's coder decodes it
 * from the input stream, and the bytes go to the connection manager's newTerminalMessageArrived.
 * Any exception, from decoding or from handling, is logged and reported as SOCKET_CONNECTION_ISSUE
 * on the main loop, and the reader then ends.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;

import java.io.InputStream;

final class InboundMessageReader implements Runnable {

    private InboundAcceptLoop inboundSocketAcceptLoop;

    private InputStream inputStream;

    InboundMessageReader(InboundAcceptLoop inboundSocketAcceptLoop, InputStream inputStream) {
        this.inboundSocketAcceptLoop = inboundSocketAcceptLoop;
        this.inputStream = inputStream;
    }

    /**
     * Reports the issue through both onError overloads, as a bare MAPIError and wrapped in an
     * Error result.
     */
    private void notifySocketConnectionIssue() {
        InboundOpiSocket.getPaymentDelegate(inboundSocketAcceptLoop.inboundSocket).onError(MAPIError.SOCKET_CONNECTION_ISSUE);
        eu.elnerex.mapi.core.api.response.result.Error error = new eu.elnerex.mapi.core.api.response.result.Error(MAPIError.SOCKET_CONNECTION_ISSUE);
        InboundOpiSocket.getPaymentDelegate(inboundSocketAcceptLoop.inboundSocket).onError(error);
    }

    @Override
    public final void run() {
        try {
            byte[] bytes = InboundOpiSocket.getCoder(inboundSocketAcceptLoop.inboundSocket).decodeMessage(inputStream);
            InboundOpiSocket.getOpiConnectionManager(inboundSocketAcceptLoop.inboundSocket).newTerminalMessageArrived(bytes);
        } catch (Exception e) {
            MPALogging.log("Error when new terminal message arrived: " + e, e);
            AndroidMainLoopScheduler.instance().execute(() -> notifySocketConnectionIssue());
        }
    }
}
