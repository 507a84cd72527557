/*
 * Financial request with no fields of its own; the constructor only sets the MULTI_ID_SYNC
 * transaction type.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class MultiIdSyncReq extends FinancialReq {

  public MultiIdSyncReq() {
    super(null);
    setTransactionType$api_release(TransactionType.MULTI_ID_SYNC);
  }
}
