/*
 * Financial request with no fields of its own; the constructor only sets its transaction type to
 * CONNECTIVITY_TEST.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class AcConnectivityTestReq extends FinancialReq {

  public AcConnectivityTestReq() {
    super(null);
    setTransactionType$api_release(TransactionType.CONNECTIVITY_TEST);
  }
}
