package ui;

import sk.dravolin.vrp.v2.R;

/**
 * Holds the layout ids passed to setContentView by the orchestrator components.
 */
public final class Layouts {
    private Layouts() {
    }

    public static int activityTransaction = R.layout.activity_transaction;
}
