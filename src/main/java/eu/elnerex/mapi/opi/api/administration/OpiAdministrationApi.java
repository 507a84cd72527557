/*
 * Deprecated contract for OPI terminal administration operations, each taking the target terminal
 * and a delegate that receives the outcome. It extends TerminalApi, so an implementer must also
 * supply that interface's TerminalDelegate-based operations, as PaymentAdministrationService does.
 * Several operations here are overloaded only by delegate type: status has three variants, and
 * repeatLastMessage and reprintLastTicket two each, so the static class of the delegate a caller
 * passes decides which one runs.
 */
package eu.elnerex.mapi.opi.api.administration;

import eu.elnerex.mapi.core.api.TerminalApi;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.api.administration.response.PaymentAdministrationDelegate;
import eu.elnerex.mapi.opi.core.token.TokenServiceDelegate;
import eu.elnerex.mapi.opi.de.payment.CardReaderStatusDelegate;
import eu.elnerex.mapi.opi.nl.payment.administration.OpiNlPaymentAdministrationDelegate;

@Deprecated
public interface OpiAdministrationApi extends TerminalApi {

    /**
     * Takes the fully qualified opi.PaymentAdministrationDelegate, not the imported response one,
     * so the two delegate types are not interchangeable between methods.
     */
    @Deprecated
    void startup(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate);

    @Deprecated
    void status(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate);

    @Deprecated
    void status(ExternalTerminal terminal, PaymentAdministrationDelegate delegate);

    @Deprecated
    void initialisation(final ExternalTerminal terminal, final PaymentAdministrationDelegate delegate);

    @Deprecated
    void displayStartMenu(final ExternalTerminal terminal, final PaymentAdministrationDelegate delegate);

    @Deprecated
    void reconciliationWithClosure(final ExternalTerminal terminal, final PaymentAdministrationDelegate delegate);

    void cardReaderStatus(final ExternalTerminal terminal, final CardReaderStatusDelegate delegate);

    @Deprecated
    void reprintLastTicket(final ExternalTerminal terminal, final PaymentAdministrationDelegate delegate);

    @Deprecated
    void repeatLastMessage(final ExternalTerminal terminal, final PaymentAdministrationDelegate delegate);

    @Deprecated
    void readMifareUID(final ExternalTerminal terminal, final TokenServiceDelegate delegate);

    /**
     * Third status overload; it differs from the two above only by taking the NL delegate type.
     */
    @Deprecated
    void status(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate);

    @Deprecated
    void reprintTicket(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate);

    @Deprecated
    void repeatLastMessage(ExternalTerminal terminal, OpiNlPaymentAdministrationDelegate delegate);

    @Deprecated
    void repeatLastPaymentResult(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate);

    @Deprecated
    void reprintLastTicket(ExternalTerminal terminal, eu.elnerex.mapi.opi.PaymentAdministrationDelegate delegate);
}
