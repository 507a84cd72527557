/*
 * Payment request with no extra fields; the constructor only sets the GAMBLING_WINNINGS
 * transaction type.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class GamblingWinningsReq extends PaymentReq {

  public GamblingWinningsReq() {
    super(null);
    setTransactionType$api_release(TransactionType.GAMBLING_WINNINGS);
  }
}
