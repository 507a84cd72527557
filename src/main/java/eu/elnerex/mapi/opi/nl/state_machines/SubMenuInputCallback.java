/*
 * Routes a sub-menu's input result back to its state machine. A selection sends an empty response
 * unless the machine reports non-printer output, a cancel moves the machine to abort the request,
 * and any other input sends a response carrying the menu.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;

final class SubMenuInputCallback implements MenuInputCallback {

    private SubMenuStateMachine subMenuStateMachine;

    SubMenuInputCallback(SubMenuStateMachine subMenuStateMachine) {
        this.subMenuStateMachine = subMenuStateMachine;
    }


    @Override
    public void execute(Menu menu, boolean selected, boolean cancel) {
        // Selection is checked first, so it wins when both selected and cancel are set.
        if (selected) {
            if (SubMenuStateMachine.isNonPrinterOutput(subMenuStateMachine) == Boolean.FALSE) {
                SubMenuStateMachine.sendEmptyResponseTo(subMenuStateMachine);
            }

        } else if (cancel) {
            subMenuStateMachine.nextState(OpiNlStateMachineStateType.ABORT_REQUEST);
        } else {
            SubMenuStateMachine.sendResponseTo(subMenuStateMachine, menu);
        }


    }
}
