package cz.mivebex.orchestrator.api.response;

import t5.g_2;

/**
 * Subclasses must use the public constructor. Its marker argument is ignored.
 */
public abstract class FinancialRes extends FinancialResBase {
    private FinancialRes() {
    }

    public FinancialRes(g_2 marker) {
        this();
    }

}
