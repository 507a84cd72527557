/*
 * Routes each OpiAdministrationApi call to a country-specific implementation chosen from the
 * terminal's type, and answers the TerminalApi operations through TerminalUnsupported. Every
 * administration method reads terminal.terminalType(), passes it to instance(), and forwards the
 * unchanged terminal and delegate to the returned implementation's method with the same signature.
 * NL types, attended or unattended, go to the nl PaymentAdministrationService and DE types to the
 * de one; any other type throws UnsupportedOperationException before anything is forwarded. The
 * class has no fields, so routing is decided afresh on every call.
 */
package eu.elnerex.mapi.opi.api.administration;

import mapi.unsupported.stubs.TerminalUnsupported;

import eu.elnerex.mapi.core.MAPIError;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;
import eu.elnerex.mapi.core.api.response.delegate.TokenDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReaderStatusDelegate;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;

@Deprecated
public class PaymentAdministrationService implements OpiAdministrationApi {

    @Override
    public void startup(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).startup(terminal, delegate);
    }

    @Override
    public void status(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        // Since instance() returns OpiAdministrationApi, this call resolves against the
        // interface's overloads by the delegate's static type, reaching the target's status for
        // this same delegate class.
        instance(terminal.terminalType()).status(terminal, delegate);
    }

    @Override
    public void status(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).status(terminal, delegate);
    }

    @Override
    public void initialisation(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).initialisation(terminal, delegate);
    }

    @Override
    public void displayStartMenu(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).displayStartMenu(terminal, delegate);
    }

    @Override
    public void reconciliationWithClosure(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).reconciliationWithClosure(terminal, delegate);
    }

    @Override
    public void cardReaderStatus(ExternalTerminal terminal, CardReaderStatusDelegate delegate) {
        instance(terminal.terminalType()).cardReaderStatus(terminal, delegate);
    }

    @Override
    public void reprintLastTicket(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).reprintLastTicket(terminal, delegate);
    }

    @Override
    public void repeatLastMessage(ExternalTerminal terminal, PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).repeatLastMessage(terminal, delegate);
    }

    @Override
    public void readMifareUID(ExternalTerminal terminal, TokenServiceDelegate delegate) {
        // Only the TokenServiceDelegate overload is routed; the TokenDelegate readMifareUID
        // further down goes to TerminalUnsupported instead.
        instance(terminal.terminalType()).readMifareUID(terminal, delegate);
    }

    @Override
    public void status(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
        // Routing depends only on the terminal type, not the delegate: a DE terminal passed with
        // an NL delegate still goes to the DE implementation.
        instance(terminal.terminalType()).status(terminal, delegate);
    }

    @Override
    public void reprintTicket(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).reprintTicket(terminal, delegate);
    }

    @Override
    public void repeatLastMessage(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).repeatLastMessage(terminal, delegate);
    }

    @Override
    public void repeatLastPaymentResult(ExternalTerminal terminal,
            eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        instance(terminal.terminalType()).repeatLastPaymentResult(terminal, delegate);
    }

    // Picks the country-specific implementation for the terminal type.
    private OpiAdministrationApi instance(ExternalTerminal.TerminalType type) {
        // Switching on a null type throws NullPointerException, and a null terminal already fails
        // at terminalType() in the callers. ATTENDED_OPI_NL and UNATTENDED_OPI_NL fall through to
        // one return, so both reach the same implementation; the DE pair works the same way.
        switch (type) {
            case ATTENDED_OPI_NL:
            case UNATTENDED_OPI_NL:
                // Returns whatever the nl class's static instance() yields.
                return eu.elnerex.mapi.opi.nl.payment.administration.PaymentAdministrationService.instance();

            case ATTENDED_OPI_DE:
            case UNATTENDED_OPI_DE:
                return eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationService.instance();

            default:
                // The exception message is the description of MAPIError.UNSUPPORTED, and no
                // delegate callback is made on this path.
                throw new UnsupportedOperationException(MAPIError.UNSUPPORTED.description());
        }
    }

    @Override
    public void reprintLastTicket(ExternalTerminal terminal,
            eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate) {
        // This routed overload and the TerminalDelegate reprintLastTicket below share a name; the
        // delegate's static type alone decides whether the call reaches a country implementation
        // or TerminalUnsupported.
        instance(terminal.terminalType()).reprintLastTicket(terminal, delegate);
    }

    @Override
    public void retrieveLastTicket(ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        // From here on, no TerminalApi operation consults the terminal type: each hands this
        // service, the terminal and the delegate to the TerminalUnsupported method of the same
        // name.
        TerminalUnsupported.retrieveLastTicket(this, terminal, terminalDelegate);
    }

    @Override
    public void periodClosing(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        TerminalUnsupported.periodClosing(this, terminal, terminalDelegate);
    }

    @Override
    public void ticketReprintPeriodClosing(final ExternalTerminal terminal,
            final TerminalDelegate terminalDelegate) {
        TerminalUnsupported.ticketReprintPeriodClosing(this, terminal, terminalDelegate);
    }

    @Override
    public void transactionOverview(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        TerminalUnsupported.transactionOverview(this, terminal, terminalDelegate);
    }

    @Override
    public void cardCircuits(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        TerminalUnsupported.cardCircuits(this, terminal, terminalDelegate);
    }

    @Override
    public void readMifareUID(final ExternalTerminal terminal, final TokenDelegate tokenDelegate) {
        TerminalUnsupported.readMifareUID(this, terminal, tokenDelegate);
    }

    @Override
    public void recoverPayment(final ExternalTerminal terminal, final String paymentId,
            final TerminalDelegate terminalDelegate) {
        // paymentId is passed through unchanged as the extra argument.
        TerminalUnsupported.recoverPayment(this, terminal, paymentId, terminalDelegate);
    }

    @Override
    public void reprintLastTicket(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        TerminalUnsupported.reprintLastTicket(this, terminal, terminalDelegate);
    }

    @Override
    public void status(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        // Shares the name status with the three routed overloads above; only a TerminalDelegate
        // argument selects this one.
        TerminalUnsupported.status(this, terminal, terminalDelegate);
    }

    @Override
    public void repeatLastMessage(final ExternalTerminal terminal, final TerminalDelegate terminalDelegate) {
        TerminalUnsupported.repeatLastMessage(this, terminal, terminalDelegate);
    }
}
