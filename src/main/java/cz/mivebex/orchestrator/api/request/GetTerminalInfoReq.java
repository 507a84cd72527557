/*
 * Non-financial request of kind GET_TERMINAL_INFO; the constructor gives it an id from
 * UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

public final class GetTerminalInfoReq extends TrxReq {

  public GetTerminalInfoReq() {
    super(null);
    setType$api_release(Type.GET_TERMINAL_INFO);
    setId$api_release(UtilsKt.getRandomId());
  }
}
