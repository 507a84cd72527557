/*
 * Financial request of type REPEAT_RESULT that names an earlier request by its id. The id has no
 * default, so both getters throw until it is set.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

import kotlin.jvm.internal.Intrinsics;

public final class RepeatResultReq extends FinancialReq {

  /**
   * The field is public, so writing it directly skips the setter's null check and can put the
   * getters back into throwing.
   */
  public String requestId;

  public RepeatResultReq() {
    super(null);
    setTransactionType$api_release(TransactionType.REPEAT_RESULT);
  }

  public final String getRequestId() {
    return getRequestId$api_release();
  }

  public final String getRequestId$api_release() {
    String requestId = this.requestId;
    if (requestId != null) return requestId;
    Intrinsics.throwUninitializedPropertyAccessException("requestId");
    throw null;
  }

  public final void setRequestId$api_release(String requestId) {
    Intrinsics.checkNotNullParameter(requestId, "<set-?>");
    this.requestId = requestId;
  }
}
