/*
 * Financial request that holds what a cancellation needs: an account number, an amount, a
 * reference number and the original transaction's data. The constructor sets the CANCELLATION
 * transaction type. Every other field starts as null or 0 and is filled through the suffixed
 * setters. Each field has a public getter and a suffixed getter that return the same value; the
 * only setters here are the suffixed ones.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.OriginalTransactionData;
import cz.mivebex.orchestrator.api.TransactionType;

public final class CancellationReq extends FinancialReq {

  private String accountNumber;
  /**
   * A primitive long, so an amount that was never set reads as 0 rather than null.
   */
  private long amount;
  /**
   * Null until set; neither the constructor nor the setter requires it.
   */
  private OriginalTransactionData originalTransactionData;
  private String referenceNumber;

  public CancellationReq() {
    super(null);
    setTransactionType$api_release(TransactionType.CANCELLATION);
  }

  public final String getAccountNumber() {
    return this.accountNumber;
  }

  public final String getAccountNumber$api_release() {
    return this.accountNumber;
  }

  public final long getAmount() {
    return this.amount;
  }

  public final long getAmount$api_release() {
    return this.amount;
  }

  public final OriginalTransactionData getOriginalTransactionData() {
    return this.originalTransactionData;
  }

  public final OriginalTransactionData getOriginalTransactionData$api_release() {
    return this.originalTransactionData;
  }

  public final String getReferenceNumber() {
    return this.referenceNumber;
  }

  public final String getReferenceNumber$api_release() {
    return this.referenceNumber;
  }

  public final void setAccountNumber$api_release(String value) {
    this.accountNumber = value;
  }

  public final void setAmount$api_release(long value) {
    this.amount = value;
  }

  public final void setOriginalTransactionData$api_release(OriginalTransactionData value) {
    this.originalTransactionData = value;
  }

  public final void setReferenceNumber$api_release(String value) {
    this.referenceNumber = value;
  }
}
