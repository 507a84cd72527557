/*
 * Adds a clerk id to the financial request base. Both getters throw rather than return null while
 * the id is unset.
 */
package cz.mivebex.orchestrator.api.request;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class FinancialReq extends FinancialReqBase {

  /**
   * The field is public, so a direct write skips the setter's null check; null stored here makes
   * both getters throw.
   */
  public String clerkId;

  // Constructor for subclasses; the marker argument is ignored.
  public FinancialReq(DefaultConstructorMarker marker) {
    this();
  }

  /**
   * Private, so the only way to create an instance is through the marker constructor that
   * subclasses call.
   */
  private FinancialReq() {
  }

  public final String getClerkId() {
    return getClerkId$api_release();
  }

  public final String getClerkId$api_release() {
    String clerkId = this.clerkId;
    if (clerkId != null) return clerkId;
    Intrinsics.throwUninitializedPropertyAccessException("clerkId");
    throw null;
  }

  public final void setClerkId$api_release(String clerkId) {
    Intrinsics.checkNotNullParameter(clerkId, "<set-?>");
    this.clerkId = clerkId;
  }
}
