/*
 * Static counterparts of the OpiAdministrationApi administration operations, each taking the api,
 * the terminal and a delegate of the matching type. Every method body only calls
 * TerminalUnsupported.unsupported() and reads none of its arguments, so neither the api nor the
 * terminal nor the delegate is used. The parameter lists still mirror the interface, including the
 * split between the fully qualified opi.PaymentAdministrationDelegate and the imported
 * response.PaymentAdministrationDelegate.
 */
package eu.elnerex.mapi.opi.api.administration;

import mapi.unsupported.stubs.TerminalUnsupported;

import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReaderStatusDelegate;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;

public final class AdministrationStubs {

    /**
     * Uses the fully qualified opi.PaymentAdministrationDelegate, a different type from the
     * imported response.PaymentAdministrationDelegate that initialisation and displayStartMenu
     * take.
     */
    @Deprecated
    public static void startup(OpiAdministrationApi api, ExternalTerminal terminal,
            eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void status(OpiAdministrationApi api, ExternalTerminal terminal,
            eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void initialisation(OpiAdministrationApi api, ExternalTerminal terminal,
            PaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void displayStartMenu(OpiAdministrationApi api, ExternalTerminal terminal,
            PaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void reconciliationWithClosure(OpiAdministrationApi api, ExternalTerminal terminal,
            PaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    public static void cardReaderStatus(OpiAdministrationApi api, ExternalTerminal terminal,
            CardReaderStatusDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void reprintLastTicket(OpiAdministrationApi api, ExternalTerminal terminal,
            eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    /**
     * Takes the NL delegate, whereas the interface also declares a repeatLastMessage overload with
     * the response delegate that has no counterpart here.
     */
    @Deprecated
    public static void repeatLastMessage(OpiAdministrationApi api, ExternalTerminal terminal,
            OpiNlPaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void readMifareUID(OpiAdministrationApi api, ExternalTerminal terminal,
            TokenServiceDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    /**
     * Named nlStatus rather than status because a static overload differing only in delegate type
     * would sit beside status above; it mirrors the interface's NL-delegate status.
     */
    @Deprecated
    public static void nlStatus(OpiAdministrationApi api, ExternalTerminal terminal,
            OpiNlPaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void reprintTicket(OpiAdministrationApi api, ExternalTerminal terminal,
            OpiNlPaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

    @Deprecated
    public static void repeatLastPaymentResult(OpiAdministrationApi api, ExternalTerminal terminal,
            eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        TerminalUnsupported.unsupported();
    }

}
