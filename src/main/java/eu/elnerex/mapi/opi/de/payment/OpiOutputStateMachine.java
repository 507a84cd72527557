/*
 * Base for OPI state machines that show terminal output to a delegate and then move on to a
 * configured state. Subclasses supply runState and fill the shared fields: device request,
 * delegate, latch and error. displayOutput reads the device request's text lines, posts them to
 * the Android main loop and moves to the state held in sendDeviceResponse.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.machine.AndroidMainLoopScheduler;
import eu.elnerex.mapi.core.payment.TerminalOutputDelegate;
import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.core.OpiService;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public abstract class OpiOutputStateMachine<S, D extends TerminalOutputDelegate> extends OpiStateMachine<S> {

    private Serializer serializer;
    protected S state;
    protected DeviceRequest deviceRequest;
    protected String response;
    protected D delegate;
    protected CountDownLatch latch;
    protected S sendDeviceResponse;
    protected MAPIError error;

    protected final AndroidMainLoopScheduler androidMainLoopSchedulerInstance = AndroidMainLoopScheduler.instance();

    public OpiOutputStateMachine(Serializer serializer, OpiService service, ExternalTerminal terminal) {
        super(serializer, service, terminal);
    }

    /**
     * sendDeviceResponse is the state displayOutput moves to; with the other constructor it stays
     * null, and displayOutput then only logs and does not change state.
     */
    public OpiOutputStateMachine(Serializer serializer, OpiService service, S sendDeviceResponse, ExternalTerminal terminal) {
        super(serializer, service, terminal);
        this.sendDeviceResponse = sendDeviceResponse;
    }

    protected abstract void runState();

    protected void displayOutput() {
        if (sendDeviceResponse != null) {
            // deviceRequest must be set whenever sendDeviceResponse is; a null or empty line list
            // skips the display but still advances the state.
            List<String> textLines = deviceRequest.output().textLines();
            if (textLines != null && !textLines.isEmpty()) {
                androidMainLoopSchedulerInstance.execute(() -> {
                            delegate.showTerminalOutput(textLines);
                        }
                );
            }
            moveTo(sendDeviceResponse);
        } else {
            MPALogging.log("sendDeviceResponse not set!");
        }
    }

    protected void latchCountdown() {
        if (latch != null) {
            latch.countDown();
        }
    }
}
