package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.terminal.TerminalDisplayText;
import eu.elnerex.mapi.opi.nl.transfer_objects.Window;

import java.util.function.Function;

/**
 * Maps each display text configured on the terminal to a window of the pre-authorisation request.
 */
final class WindowMapper implements Function<TerminalDisplayText, Window> {

    @Override
    public Window apply(TerminalDisplayText terminalDisplayText) {
        return PreAuthorisationStateMachine.toWindow(terminalDisplayText);
    }
}
