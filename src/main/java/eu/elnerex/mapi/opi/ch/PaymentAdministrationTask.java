/*
 * A timer task that, each time it fires, asks PaymentAdministrationService to return the last
 * ticket for the delegate's service and terminal, passing along that service's proxy terminal
 * delegate.
 */
package eu.elnerex.mapi.opi.ch;

import java.util.TimerTask;

final class PaymentAdministrationTask extends TimerTask {

    private RecoverPaymentDelegate context;

    PaymentAdministrationTask(RecoverPaymentDelegate context) {
        this.context = context;
    }

    @Override
    public final void run() {
        PaymentAdministrationService.returnLastTicketFor(this.context.service, this.context.terminal, PaymentAdministrationService.getProxyTerminalDelegate(this.context.service));
    }

}
