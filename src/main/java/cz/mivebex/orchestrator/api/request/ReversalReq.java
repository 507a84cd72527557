/*
 * Financial request of type REVERSAL that names what to reverse by request id, approval code and
 * account number. All three are optional and stay null until set. It extends FinancialReq rather
 * than the payment base, so it carries no amount or currency. Unlike RepeatResultReq, reading an
 * unset request id here returns null instead of throwing.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class ReversalReq extends FinancialReq {

  private String accountNumber;
  private String approvalCode;
  private String requestId;

  public ReversalReq() {
    super(null);
    setTransactionType$api_release(TransactionType.REVERSAL);
  }

  public final String getAccountNumber() {
    return this.accountNumber;
  }

  public final String getAccountNumber$api_release() {
    return this.accountNumber;
  }

  public final String getApprovalCode() {
    return this.approvalCode;
  }

  public final String getApprovalCode$api_release() {
    return this.approvalCode;
  }

  public final String getRequestId() {
    return this.requestId;
  }

  public final String getRequestId$api_release() {
    return this.requestId;
  }

  public final void setAccountNumber$api_release(String value) {
    this.accountNumber = value;
  }

  public final void setApprovalCode$api_release(String value) {
    this.approvalCode = value;
  }

  public final void setRequestId$api_release(String value) {
    this.requestId = value;
  }
}
