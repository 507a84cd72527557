/*
 * Shared base for payment requests. It adds an account number, a base amount, a currency, a
 * reference number and a list of supported features to the financial request with its clerk id.
 * The currency has no default, and its getters throw until it is set. The feature list starts
 * empty and its setter rejects null. Subclasses set their own transaction type and build their
 * totals on the base amount.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Currency;
import cz.mivebex.orchestrator.api.Feature;

import kotlin.collections.CollectionsKt;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PaymentReq extends FinancialReq {

  private String accountNumber;
  /**
   * A primitive long, so it is 0 until set; subclasses add tip or cashback to it in their
   * getTotalAmount.
   */
  private long baseAmount;
  /**
   * Public with no default, so a direct write of null skips the setter's check and makes both
   * getters throw.
   */
  public Currency currency;
  private String referenceNumber;
  /**
   * Starts as an empty list, so a request that never calls the setter reports no features instead
   * of null.
   */
  private List<? extends Feature> supportedFeatures = CollectionsKt.emptyList();

  // Constructor for subclasses; the marker argument is ignored.
  public PaymentReq(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Private, so only the marker constructor that subclasses use can create instances.
   */
  private PaymentReq() {
    super(null);
  }

  public final String getAccountNumber() {
    return this.accountNumber;
  }

  public final String getAccountNumber$api_release() {
    return this.accountNumber;
  }

  public final long getBaseAmount() {
    return this.baseAmount;
  }

  public final long getBaseAmount$api_release() {
    return this.baseAmount;
  }

  public final Currency getCurrency() {
    return getCurrency$api_release();
  }

  public final Currency getCurrency$api_release() {
    Currency currency = this.currency;
    if (currency != null) return currency;
    Intrinsics.throwUninitializedPropertyAccessException("currency");
    throw null;
  }

  public final String getReferenceNumber() {
    return this.referenceNumber;
  }

  public final String getReferenceNumber$api_release() {
    return this.referenceNumber;
  }

  public final List<Feature> getSupportedFeatures() {
    List<? extends Feature> features = this.supportedFeatures;
    // The wildcard list is cast without a check and returned as stored, so callers get the same
    // object the setter received.
    return (List<Feature>) features;
  }

  /**
   * Gives the same result as getSupportedFeatures.
   */
  public final List<Feature> getSupportedFeatures$api_release() {
    List<? extends Feature> features = this.supportedFeatures;
    return (List<Feature>) features;
  }

  public final void setAccountNumber$api_release(String value) {
    this.accountNumber = value;
  }

  public final void setBaseAmount$api_release(long value) {
    this.baseAmount = value;
  }

  public final void setCurrency$api_release(Currency currency) {
    Intrinsics.checkNotNullParameter(currency, "<set-?>");
    this.currency = currency;
  }

  public final void setReferenceNumber$api_release(String value) {
    this.referenceNumber = value;
  }

  public final void setSupportedFeatures$api_release(List<? extends Feature> supportedFeatures) {
    Intrinsics.checkNotNullParameter(supportedFeatures, "<set-?>");
    this.supportedFeatures = supportedFeatures;
  }
}
