/*
 * Financial request with no fields of its own; the constructor only sets the SUBTOTALS transaction
 * type.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class SubtotalsReq extends FinancialReq {

  public SubtotalsReq() {
    super(null);
    setTransactionType$api_release(TransactionType.SUBTOTALS);
  }
}
