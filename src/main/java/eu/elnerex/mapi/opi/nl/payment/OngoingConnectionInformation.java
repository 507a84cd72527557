package eu.elnerex.mapi.opi.nl.payment;

/**
 * The connection a running flow holds, recorded so that an abort can travel on it.
 */
public class OngoingConnectionInformation {

    private final OpiConnectionManager opiConnectionManager;

    public OngoingConnectionInformation(OpiConnectionManager opiConnectionManager) {
        this.opiConnectionManager = opiConnectionManager;
    }

    public OpiConnectionManager getOpiConnectionManager() {
        return opiConnectionManager;
    }
}
