/*
 * Financial request with no fields of its own; the constructor only sets the BATCH_CLOSE
 * transaction type.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class BatchCloseReq extends FinancialReq {

  public BatchCloseReq() {
    super(null);
    setTransactionType$api_release(TransactionType.BATCH_CLOSE);
  }
}
