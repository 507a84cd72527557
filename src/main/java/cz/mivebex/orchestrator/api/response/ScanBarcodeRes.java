/*
 * Immutable barcode scan response, tagged Type.SCAN_BARCODE, holding a required ScanStatus and the
 * scanned text.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class ScanBarcodeRes extends TrxRes {

    private final String result;
    private final ScanStatus status;

    public ScanBarcodeRes(String resId, ScanStatus status, String result) {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");
        Intrinsics.checkNotNullParameter(status, "status");

        this.status = status;
        // result is unchecked and may be null; note the constructor takes status before result.
        this.result = result;

        setId$api_release(resId);
        setType$api_release(Type.SCAN_BARCODE);
    }

    /**
     * Scanned value.
     */
    public final String getResult() {
        return result;
    }

    /**
     * Result status.
     */
    public final ScanStatus getStatus() {
        return status;
    }
}
