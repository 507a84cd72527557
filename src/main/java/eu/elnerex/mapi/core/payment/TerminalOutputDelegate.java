/*
 * Terminal display and cashier-input callbacks. Every default forwards to a
 * TerminalOutputFunctions helper with this as the first argument, so an implementor overrides only
 * the methods it handles itself.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.InputCallback;
import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;

import java.util.List;

public interface TerminalOutputDelegate {

    default void showTerminalOutput(List<String> lines) {
        TerminalOutputFunctions.displayTextList(this, lines);
    }

    /**
     * The main text and display text reach the helper together, as separate arguments in one call.
     */
    default void showOnCustomerDisplay(MainTextRequest mainText, DisplayTextRequest displayText) {
        TerminalOutputFunctions.displayTexts(this, mainText, displayText);
    }

    /**
     * The callback is handed on together with the input request, for the helper to use.
     */
    default void askCashierInput(CashierInput input, InputCallback callback) {
        TerminalOutputFunctions.requestCashierInput(this, input, callback);
    }

    default void stopMenu() {
        TerminalOutputFunctions.stopMenu(this);
    }

    /**
     * The callback comes before the menu, and displayMenu receives the two in that same order.
     */
    default void showTerminalOutputMenu(MenuInputCallback callback, Menu menu) {
        TerminalOutputFunctions.displayMenu(this, callback, menu);
    }

}
