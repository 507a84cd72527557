/*
 * Payment request for a QUASI_CASH transaction that adds an optional tip to the inherited payment
 * fields.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class QuasiCashReq extends PaymentReq {

  private Long tip;

  public QuasiCashReq() {
    super(null);
    setTransactionType$api_release(TransactionType.QUASI_CASH);
  }

  public final Long getTip() {
    return this.tip;
  }

  public final Long getTip$api_release() {
    return this.tip;
  }

  /**
   * Adds the tip to the base amount and counts a null tip as 0. For example, a base of 500 with no
   * tip gives 500.
   */
  public final long getTotalAmount() {
    long amount = getBaseAmount$api_release();
    Long tip = this.tip;
    return amount + (tip != null ? tip.longValue() : 0L);
  }

  public final void setTip$api_release(Long value) {
    this.tip = value;
  }
}
