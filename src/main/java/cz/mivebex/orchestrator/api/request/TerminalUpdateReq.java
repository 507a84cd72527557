/*
 * Non-financial request of kind TERMINAL_UPDATE; the constructor gives it an id from
 * UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

public final class TerminalUpdateReq extends TrxReq {

  public TerminalUpdateReq() {
    super(null);
    setType$api_release(Type.TERMINAL_UPDATE);
    setId$api_release(UtilsKt.getRandomId());
  }
}
