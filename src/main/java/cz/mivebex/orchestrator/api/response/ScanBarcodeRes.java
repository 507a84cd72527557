package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Type;

import t5.l_2;

public final class ScanBarcodeRes extends TrxRes {

    private final String result;
    private final ScanStatus status;

    public ScanBarcodeRes(String resId, ScanStatus status, String result) {
        super(null);
        l_2.e(resId, "resId");
        // Only resId and status are checked. The scanned value is stored as passed and may be
        // null.
        l_2.e(status, "status");

        this.status = status;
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
