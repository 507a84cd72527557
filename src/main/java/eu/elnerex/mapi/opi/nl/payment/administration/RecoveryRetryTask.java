/*
 * When run, asks the delegate's service for the last ticket of its terminal, with answers going to
 * the service's proxy terminal delegate.
 */
package eu.elnerex.mapi.opi.nl.payment.administration;

import java.util.TimerTask;

final class RecoveryRetryTask extends TimerTask {

  private RecoverPaymentDelegate delegate;

  RecoveryRetryTask(RecoverPaymentDelegate delegate) {
    this.delegate = delegate;
  }

  @Override
  public final void run() {
    delegate.service.returnLastTicketFor(delegate.terminal,
        delegate.service.getProxyTerminalDelegate());
  }

}
