/*
 * Payment request with no extra fields; the constructor only sets the REFUND transaction type.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class RefundReq extends PaymentReq {

  public RefundReq() {
    super(null);
    setTransactionType$api_release(TransactionType.REFUND);
  }
}
