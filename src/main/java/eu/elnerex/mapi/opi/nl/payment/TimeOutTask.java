/*
 * TimerTask whose run calls the connection manager's timeOut. Both shown manager subclasses
 * respond by running the base timeout and then closing.
 */
package eu.elnerex.mapi.opi.nl.payment;

import java.util.TimerTask;

final class TimeOutTask extends TimerTask {

    private OpiConnectionManager manager;

    TimeOutTask(OpiConnectionManager opiConnectionManager) {
        super();
        this.manager = opiConnectionManager;
    }

    @Override
    public final void run() {
        manager.timeOut();
    }
}
