/*
 * Non-financial request of kind SCAN_BARCODE; the constructor gives it an id from
 * UtilsKt.getRandomId().
 */
package cz.mivebex.orchestrator.api.request;

import cz.mivebex.orchestrator.api.Type;

public final class ScanBarcodeReq extends TrxReq {

  public ScanBarcodeReq() {
    super(null);
    setType$api_release(Type.SCAN_BARCODE);
    setId$api_release(UtilsKt.getRandomId());
  }
}
