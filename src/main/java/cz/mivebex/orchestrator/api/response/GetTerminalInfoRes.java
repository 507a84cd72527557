/*
 * Immutable response describing the terminal: a serial number, financial and orchestrator app
 * info, and reader, camera, display and printer descriptors, all fixed at construction and read
 * back through plain getters. The constructor rejects only a null resId; every other argument,
 * serialNumber included, may be null and is returned exactly as passed.
 */
package cz.mivebex.orchestrator.api.response;

import cz.mivebex.orchestrator.api.Type;

import kotlin.jvm.internal.Intrinsics;

public final class GetTerminalInfoRes extends TrxRes {

    private final FinancialApp financialApp;
    private final OrchestratorApp orchestratorApp;
    private final String serialNumber;
    private final Readers readers;
    private final Cameras cameras;
    private final Display display;
    private final Printer printer;

    public GetTerminalInfoRes(String resId,
                              FinancialApp financialApp,
                              OrchestratorApp orchestratorApp,
                              String serialNumber,
                              Readers readers,
                              Cameras cameras,
                              Display display,
                              Printer printer) {
        super(null);
        Intrinsics.checkNotNullParameter(resId, "resId");

        this.financialApp = financialApp;
        this.orchestratorApp = orchestratorApp;
        this.serialNumber = serialNumber;
        this.readers = readers;
        this.cameras = cameras;
        this.display = display;
        this.printer = printer;

        // The response id comes from resId and the type is always GET_TERMINAL_INFO; both are
        // stored through inherited setters rather than in fields of this class.
        setId$api_release(resId);
        setType$api_release(Type.GET_TERMINAL_INFO);
    }

    public final Cameras getCameras() {
        return cameras;
    }

    public final Display getDisplay() {
        return display;
    }

    public final FinancialApp getFinancialApp() {
        return financialApp;
    }

    public final OrchestratorApp getOrchestratorApp() {
        return orchestratorApp;
    }

    public final Printer getPrinter() {
        return printer;
    }

    public final Readers getReaders() {
        return readers;
    }

    public final String getSerialNumber() {
        return serialNumber;
    }
}
