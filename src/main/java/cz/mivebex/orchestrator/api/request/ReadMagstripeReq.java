/*
 * Non-financial request of kind READ_MAGSTRIPE; the constructor gives it an id from
 * UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

public final class ReadMagstripeReq extends TrxReq {

  public ReadMagstripeReq() {
    super(null);
    setType$api_release(Type.READ_MAGSTRIPE);
    setId$api_release(UtilsKt.getRandomId());
  }
}
