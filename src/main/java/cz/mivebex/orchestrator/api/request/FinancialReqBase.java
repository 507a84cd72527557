package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import t5.l_2;

public class FinancialReqBase extends TrxReq {

  public TransactionType transactionType;

  /**
   * Every financial request is marked FINANCIAL here. Subclass constructors then pick the
   * transaction type.
   */
  public FinancialReqBase() {
    super(null);
    setType$api_release(Type.FINANCIAL);
  }

  /**
   * Throws rather than returning null if no transaction type was ever set.
   */
  public final TransactionType getTransactionType$api_release() {
    TransactionType transactionType = this.transactionType;
    if (transactionType != null) return transactionType;
    l_2.p("transactionType");
    throw null;
  }

  public final void setTransactionType$api_release(TransactionType transactionType) {
    l_2.e(transactionType, "<set-?>");
    this.transactionType = transactionType;
  }
}
