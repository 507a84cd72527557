/*
 * Non-financial request of kind POST_FIN whose id is the request id passed in by the caller, which
 * must not be null.
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class PostFinReq extends TrxReq {

  public PostFinReq(String reqId) {
    super(null);
    Intrinsics.checkNotNullParameter(reqId, "reqId");
    setType$api_release(Type.POST_FIN);
    setId$api_release(reqId);
  }
}
