/*
 * Timer task run by RecoverPaymentDelegate after its delay; it asks the service to retry recovery
 * on the same terminal, using the service's current request id.
 */
package eu.elnerex.mapi.opi.de.payment.administration;

import java.util.TimerTask;

final class RecoveryRetryTask extends TimerTask {

    private RecoverPaymentDelegate recoveryDelegate;

    RecoveryRetryTask(RecoverPaymentDelegate recoveryDelegate) {
        this.recoveryDelegate = recoveryDelegate;
    }

    @Override
    public final void run() {
        PaymentAdministrationService.retryRecovery(this.recoveryDelegate.service, this.recoveryDelegate.terminal, PaymentAdministrationService.currentRequestId(this.recoveryDelegate.service));
    }
}
