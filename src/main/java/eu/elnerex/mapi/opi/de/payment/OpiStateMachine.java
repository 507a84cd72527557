package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.Workstation;
import eu.elnerex.mapi.core.logging.MPALogging;
import eu.elnerex.mapi.core.serializers.Serializer;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.core.OpiService;

/**
 * Base of the OPI-DE state machines: the terminal and its OpiService, the workstation id the POS
 * sends, and the XML conversion and classification of the messages exchanged.
 */
public abstract class OpiStateMachine<S> {

    protected final Serializer serializer;
    protected final OpiService opiService;
    protected final ExternalTerminal terminal;
    protected final String workstationId;

    protected OpiStateMachine(Serializer serializer, OpiService opiService, ExternalTerminal terminal) {
        this.serializer = serializer;
        this.opiService = opiService;
        this.terminal = terminal;
        this.workstationId = Workstation.id(terminal.workstationId());
    }

    /**
     * Enters the given state and runs it.
     */
    protected abstract void moveTo(S state);

    /**
     * Opens the connection; the machine hears connected() or connectionFailed() as the
     * OpiService's delegate.
     */
    protected void connectToTerminal() {
        opiService.connect();
    }

    protected String toXml(Object message) {
        return serializer.serialize(message);
    }

    /**
     * The message read as the given type, or null when it cannot be read as one.
     */
    protected <T> T fromXml(String message, Class<T> type) {
        try {
            return serializer.deserialize(message, type);
        } catch (RuntimeException e) {
            MPALogging.log("Unable to read message as " + type.getSimpleName(), e);
            return null;
        }
    }

    protected boolean isDeviceRequest(String message) {
        return hasRoot(message, "DeviceRequest");
    }

    protected boolean isCardServiceResponse(String message) {
        return hasRoot(message, "CardServiceResponse");
    }

    protected boolean isServiceResponse(String message) {
        return hasRoot(message, "ServiceResponse");
    }

    private static boolean hasRoot(String message, String element) {
        return message != null && message.toLowerCase().contains("<" + element.toLowerCase());
    }
}
