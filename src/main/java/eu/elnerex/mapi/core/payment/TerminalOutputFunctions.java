/*
 * Static entry points for cashier input, text display and menus on a TerminalOutputDelegate. Every
 * body is empty, so none of the arguments is read and no delegate or callback is called.
 */
package eu.elnerex.mapi.core.payment;

import eu.elnerex.mapi.core.MenuInputCallback;

import java.util.List;

public final class TerminalOutputFunctions {
   /**
    * The input callback is never called here, so a caller that waits on it for cashier input gets
    * no answer.
    */
   public static void requestCashierInput(eu.elnerex.mapi.core.payment.TerminalOutputDelegate terminalOutputDelegate, CashierInput cashierInput, eu.elnerex.mapi.core.InputCallback inputCallback) {
   }

   public static void displayTexts(eu.elnerex.mapi.core.payment.TerminalOutputDelegate terminalOutputDelegate, MainTextRequest mainTextRequest, DisplayTextRequest displayTextRequest) {
   }

   public static void displayTextList(eu.elnerex.mapi.core.payment.TerminalOutputDelegate terminalOutputDelegate, List list) {
   }

   /**
    * The menu callback is not called either, so no menu selection is reported back.
    */
   public static void displayMenu(eu.elnerex.mapi.core.payment.TerminalOutputDelegate terminalOutputDelegate, MenuInputCallback menuInputCallback, eu.elnerex.mapi.core.Menu menu) {
   }

   public static void stopMenu(eu.elnerex.mapi.core.payment.TerminalOutputDelegate terminalOutputDelegate) {
   }
}
