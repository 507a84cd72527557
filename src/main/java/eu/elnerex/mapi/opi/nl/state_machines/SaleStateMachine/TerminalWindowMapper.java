package eu.elnerex.mapi.opi.nl.state_machines.SaleStateMachine;

import eu.elnerex.mapi.core.terminal.TerminalDisplayText;
import eu.elnerex.mapi.opi.nl.transfer_objects.Window;

import java.util.function.Function;

/**
 * Maps each display text configured on the terminal to a window of the sale request.
 */
final class TerminalWindowMapper implements Function<TerminalDisplayText, Window> {

    @Override
    public Window apply(TerminalDisplayText terminalDisplayText) {
        return UnattendedSaleOpiNlStateMachine.toWindow(terminalDisplayText);
    }
}
