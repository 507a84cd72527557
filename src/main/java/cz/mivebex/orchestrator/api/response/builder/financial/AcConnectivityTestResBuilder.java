/*
 * Fluent builder for AcConnectivityTestRes. Each with-method rejects null, stores its value and
 * returns the same builder. create checks that id, result and terminal ID are all present before
 * copying them into a new response. Builder state is never cleared, so repeated create calls give
 * separate responses with the same values.
 */
package cz.mivebex.orchestrator.api.response.builder.financial;

import cz.mivebex.orchestrator.api.SimpleResult;
import cz.mivebex.orchestrator.api.response.AcConnectivityTestRes;

import kotlin.jvm.internal.Intrinsics;

public final class AcConnectivityTestResBuilder {

    private String id;
    private SimpleResult result;
    private String terminalId;

    /**
     * Checks run in the order id, result, terminal ID, and only the first missing field is
     * reported. For example, with only withResult called, the message is "ID is not set."
     */
    public final AcConnectivityTestRes create() {
        if (this.id == null) {
            throw new IllegalStateException("ID is not set.");
        } else if (this.result == null) {
            throw new IllegalStateException("Result is not set.");
        } else if (this.terminalId != null) {
            AcConnectivityTestRes acConnectivityTestRes = new AcConnectivityTestRes();

            String id = this.id;
            // Already proven non-null by the branch above; the two later checkNotNull calls hold
            // for the same reason.
            Intrinsics.checkNotNull(id);
            acConnectivityTestRes.setId$api_release(id);

            SimpleResult simpleResult = this.result;
            Intrinsics.checkNotNull(simpleResult);
            acConnectivityTestRes.setResult$api_release(simpleResult);

            String terminalId = this.terminalId;
            Intrinsics.checkNotNull(terminalId);
            acConnectivityTestRes.setTerminalId$api_release(terminalId);

            return acConnectivityTestRes;
        } else {
            throw new IllegalStateException("Terminal ID is not set.");
        }
    }

    public final AcConnectivityTestResBuilder withId(String id) {
        Intrinsics.checkNotNullParameter(id, "id");
        this.id = id;
        return this;
    }

    public final AcConnectivityTestResBuilder withResult(SimpleResult simpleResult) {
        Intrinsics.checkNotNullParameter(simpleResult, "result");
        this.result = simpleResult;
        return this;
    }

    public final AcConnectivityTestResBuilder withTerminalId(String terminalId) {
        Intrinsics.checkNotNullParameter(terminalId, "terminalId");
        this.terminalId = terminalId;
        return this;
    }
}
