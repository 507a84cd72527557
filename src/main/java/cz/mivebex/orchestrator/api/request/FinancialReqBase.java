/*
 * Base for requests of the FINANCIAL kind. The constructor sets that kind on the inherited
 * request, and each subclass must set a transaction type before anything reads it.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;
import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public class FinancialReqBase extends TrxReq {

  public TransactionType transactionType;

  public FinancialReqBase() {
    super(null);
    setType$api_release(Type.FINANCIAL);
  }

  public final TransactionType getTransactionType$api_release() {
    TransactionType transactionType = this.transactionType;
    // The field has no default, so a read before setTransactionType$api_release throws
    // UninitializedPropertyAccessException naming the field.
    if (transactionType != null) return transactionType;
    Intrinsics.throwUninitializedPropertyAccessException("transactionType");
    throw null;
  }

  public final void setTransactionType$api_release(TransactionType transactionType) {
    // Rejects null, so once set the field can only be replaced, not cleared, through this setter.
    Intrinsics.checkNotNullParameter(transactionType, "<set-?>");
    this.transactionType = transactionType;
  }
}
