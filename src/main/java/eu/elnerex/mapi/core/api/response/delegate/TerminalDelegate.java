/*
 * Callback contract for terminal administration responses, combining the administration,
 * e-journal, printer and terminal output delegates. Unlike the payment delegate, its config and
 * input-command hooks are not empty: both hand this delegate and their arguments to
 * TerminalConfigDispatch.
 */
package eu.elnerex.mapi.core.api.response.delegate;

import config.TerminalConfigDispatch;

import eu.elnerex.mapi.core.api.response.result.ConfigData;
import eu.elnerex.mapi.core.machine.InputCommandCallback;
import eu.elnerex.mapi.core.payment.BasePaymentAdministrationDelegate;
import eu.elnerex.mapi.core.payment.EJournalDelegate;
import eu.elnerex.mapi.core.payment.PrinterOutputDelegate;
import eu.elnerex.mapi.core.payment.TerminalOutputDelegate;

import java.util.List;

public interface TerminalDelegate extends BasePaymentAdministrationDelegate,
    EJournalDelegate,
    PrinterOutputDelegate,
    TerminalOutputDelegate {

    default void configData(ConfigData configData) {
        // Passes this delegate along with the data; overriding this method bypasses the
        // dispatcher.
        TerminalConfigDispatch.dispatchConfigData(this, configData);
    }

    default void inputCommand(List<String> options, String prompt, int timeout, InputCommandCallback callback) {
        // Same routing as configData, with options, prompt and timeout forwarded unchanged.
        TerminalConfigDispatch.dispatchInputCommand(this, options, prompt, timeout, callback);
    }
}
