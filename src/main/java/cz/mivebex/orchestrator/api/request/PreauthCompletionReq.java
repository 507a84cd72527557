/*
 * Payment request for a PREAUTH_COMPLETION transaction. It points back to the original
 * transaction's data and may add a tip to the inherited base amount.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.OriginalTransactionData;
import cz.mivebex.orchestrator.api.TransactionType;

public final class PreauthCompletionReq extends PaymentReq {

  private OriginalTransactionData originalTransactionData;
  private Long tip;

  public PreauthCompletionReq() {
    super(null);
    setTransactionType$api_release(TransactionType.PREAUTH_COMPLETION);
  }

  public final OriginalTransactionData getOriginalTransactionData() {
    return this.originalTransactionData;
  }

  public final OriginalTransactionData getOriginalTransactionData$api_release() {
    return this.originalTransactionData;
  }

  public final Long getTip() {
    return this.tip;
  }

  public final Long getTip$api_release() {
    return this.tip;
  }

  /**
   * Adds the tip to the base amount and counts a null tip as 0. For example, a base of 2500 with a
   * tip of 300 gives 2800. The original transaction data has no part in the total.
   */
  public final long getTotalAmount() {
    long amount = getBaseAmount$api_release();
    Long tip = this.tip;
    return amount + (tip != null ? tip.longValue() : 0L);
  }

  public final void setOriginalTransactionData$api_release(OriginalTransactionData value) {
    this.originalTransactionData = value;
  }

  public final void setTip$api_release(Long value) {
    this.tip = value;
  }
}
