/*
 * Another app on the phone that talks to this app's orchestrator components (host side, not app
 * code): sends the intents and service requests of the input lines and prints what comes back.
 */
package host;

import org.json.JSONObject;

final class OrchestratorPeer {
    private OrchestratorPeer() {
    }

    static String sendIntent(Phone phone, JSONObject intent, JSONObject line) throws Exception {
        return "not supported yet";
    }

    static String startService(Phone phone, JSONObject service, JSONObject line) throws Exception {
        return "not supported yet";
    }
}
