/*
 * Payment request for a NON_EM_PREAUTH_COMPLETION transaction that adds an approval code, a
 * sequence number and an optional tip to the inherited payment fields. The three added fields are
 * null until set.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.TransactionType;

public final class NonEMPreauthCompletionReq extends PaymentReq {

  private String approvalCode;
  private String sequenceNumber;
  private Long tip;

  public NonEMPreauthCompletionReq() {
    super(null);
    setTransactionType$api_release(TransactionType.NON_EM_PREAUTH_COMPLETION);
  }

  public final String getApprovalCode() {
    return this.approvalCode;
  }

  public final String getApprovalCode$api_release() {
    return this.approvalCode;
  }

  public final String getSequenceNumber() {
    return this.sequenceNumber;
  }

  public final String getSequenceNumber$api_release() {
    return this.sequenceNumber;
  }

  public final Long getTip() {
    return this.tip;
  }

  public final Long getTip$api_release() {
    return this.tip;
  }

  /**
   * Adds the tip to the inherited base amount and counts a null tip as 0. For example, a base of
   * 1000 with a tip of 150 gives 1150, and with no tip it gives 1000. This is plain long addition
   * with no overflow check.
   */
  public final long getTotalAmount() {
    long amount = getBaseAmount$api_release();
    Long tip = this.tip;
    return amount + (tip != null ? tip.longValue() : 0L);
  }

  public final void setApprovalCode$api_release(String value) {
    this.approvalCode = value;
  }

  public final void setSequenceNumber$api_release(String value) {
    this.sequenceNumber = value;
  }

  public final void setTip$api_release(Long value) {
    this.tip = value;
  }
}
