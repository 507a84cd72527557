package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.InputCallback;
import eu.elnerex.mapi.core.Menu;
import eu.elnerex.mapi.core.MenuInputCallback;

import java.util.List;

/**
 * Display and input hooks; stopMenu and showTerminalOutputMenu both belong to the menu flow.
 */
public interface TerminalOutputDelegate {

    void showTerminalOutput(List<String> lines);

    void showOnCustomerDisplay(MainTextRequest throughput, DisplayTextRequest display);

    void askCashierInput(CashierInput input, InputCallback callback);

    void stopMenu();

    void showTerminalOutputMenu(MenuInputCallback callback, Menu menu);

}
