/*
 * Payment request for a SALE transaction that adds an optional basket, cashback and tip to the
 * inherited payment fields.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Basket;
import cz.mivebex.orchestrator.api.TransactionType;

public final class SaleReq extends PaymentReq {

  private Basket basket;
  private Long cashback;
  private Long tip;

  public SaleReq() {
    super(null);
    setTransactionType$api_release(TransactionType.SALE);
  }

  public final Basket getBasket() {
    return this.basket;
  }

  public final Basket getBasket$api_release() {
    return this.basket;
  }

  public final Long getCashback() {
    return this.cashback;
  }

  public final Long getCashback$api_release() {
    return this.cashback;
  }

  public final Long getTip() {
    return this.tip;
  }

  public final Long getTip$api_release() {
    return this.tip;
  }

  /**
   * Adds the cashback and then the tip to the base amount, and counts each as 0 when it is null.
   * For example, a base of 1000 with cashback 200 and tip 50 gives 1250; with neither set it gives
   * 1000. The basket does not change the total.
   */
  public final long getTotalAmount() {
    long amount = getBaseAmount$api_release();
    Long cashback = this.cashback;
    long baseAmount = amount + (cashback != null ? cashback.longValue() : 0L);
    Long tip = this.tip;
    return baseAmount + (tip != null ? tip.longValue() : 0L);
  }

  public final void setBasket$api_release(Basket value) {
    this.basket = value;
  }

  public final void setCashback$api_release(Long value) {
    this.cashback = value;
  }

  public final void setTip$api_release(Long value) {
    this.tip = value;
  }
}
