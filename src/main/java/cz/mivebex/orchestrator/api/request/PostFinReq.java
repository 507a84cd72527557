package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

import t5.l_2;

public final class PostFinReq extends TrxReq {

  /**
   * Uses the caller's reqId, not a random id, so it can be matched to an earlier request.
   */
  public PostFinReq(String reqId) {
    super(null);
    l_2.e(reqId, "reqId");
    setType$api_release(Type.POST_FIN);
    setId$api_release(reqId);
  }
}
