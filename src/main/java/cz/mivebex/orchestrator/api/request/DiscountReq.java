/*
 * Payment request for a DISCOUNT transaction that adds an optional basket to the inherited payment
 * fields. The basket stays null until it is set, and the constructor sets only the transaction
 * type.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Basket;
import cz.mivebex.orchestrator.api.TransactionType;

public final class DiscountReq extends PaymentReq {

  private Basket basket;

  public DiscountReq() {
    super(null);
    setTransactionType$api_release(TransactionType.DISCOUNT);
  }

  public final Basket getBasket() {
    return this.basket;
  }

  public final Basket getBasket$api_release() {
    return this.basket;
  }

  public final void setBasket$api_release(Basket value) {
    this.basket = value;
  }
}
