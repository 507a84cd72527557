/*
 * Payment request for a PREAUTHORISATION transaction. It adds only optional original transaction
 * data, which is null until set. The amount, currency and other payment fields come from the
 * payment base.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.OriginalTransactionData;
import cz.mivebex.orchestrator.api.TransactionType;

public final class PreauthorisationReq extends PaymentReq {

  /**
   * Nullable and never checked here, so a request can be built without it.
   */
  private OriginalTransactionData originalTransactionData;

  public PreauthorisationReq() {
    super(null);
    setTransactionType$api_release(TransactionType.PREAUTHORISATION);
  }

  public final OriginalTransactionData getOriginalTransactionData() {
    return this.originalTransactionData;
  }

  public final OriginalTransactionData getOriginalTransactionData$api_release() {
    return this.originalTransactionData;
  }

  public final void setOriginalTransactionData$api_release(OriginalTransactionData value) {
    this.originalTransactionData = value;
  }
}
