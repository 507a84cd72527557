package cz.mivebex.orchestrator.api.request;

import t5.g_2;
import t5.l_2;

/**
 * Adds the clerk id that every financial request must carry.
 */
public abstract class FinancialReq extends FinancialReqBase {

  public String clerkId;

  // Constructor for subclasses; the marker argument is ignored.
  public FinancialReq(g_2 marker) {
    this();
  }

  private FinancialReq() {
  }

  public final String getClerkId() {
    return getClerkId$api_release();
  }

  /**
   * Never returns null. An unset clerkId ends in a throw, so set it before any read.
   */
  public final String getClerkId$api_release() {
    String clerkId = this.clerkId;
    if (clerkId != null) return clerkId;
    l_2.p("clerkId");
    throw null;
  }

  public final void setClerkId$api_release(String clerkId) {
    l_2.e(clerkId, "<set-?>");
    this.clerkId = clerkId;
  }
}
