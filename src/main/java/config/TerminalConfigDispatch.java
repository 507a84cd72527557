package config;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.machine.InputCommandCallback;

import java.util.List;

/**
 * Default handling of a terminal's configuration data and input commands, for delegates that do
 * not handle them: neither is acted on.
 */
public final class TerminalConfigDispatch {

    private TerminalConfigDispatch() {
    }

    public static void dispatchConfigData(TerminalDelegate delegate, ConfigData configData) {
    }

    public static void dispatchInputCommand(TerminalDelegate delegate, List<String> commands, String prompt, int timeout,
                                            InputCommandCallback callback) {
    }
}
