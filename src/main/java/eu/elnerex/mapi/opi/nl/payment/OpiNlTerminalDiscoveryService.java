/*
 * Specializes terminal discovery for attended OPI-NL terminals on ports 4100 and 4102. Each
 * terminal is probed through PaymentAdministrationService.status, and the result goes to a
 * TerminalProbeDelegate bound to this service and that terminal.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.api.TerminalApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.nl.payment.administration.PaymentAdministrationService;
import eu.elnerex.mapi.opi.terminalDiscovery.AbstractTerminalDiscoveryService;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OpiNlTerminalDiscoveryService extends AbstractTerminalDiscoveryService {

    TerminalApi paymentAdministrationService = new PaymentAdministrationService();

    private static OpiNlTerminalDiscoveryService instance;

    /**
     * Lazily creates one shared instance on first call and returns it on every later call.
     */
    public static OpiNlTerminalDiscoveryService instance() {
        if (instance == null) {
            instance = new OpiNlTerminalDiscoveryService();
        }
        return instance;
    }

    @Override
    public void terminalStatus(ExternalTerminal externalTerminal) {
        // Once discovery is aborted or has failed, further probes are skipped.
        if (aborted || errorOccurred) return;

        paymentAdministrationService.status(externalTerminal, new TerminalProbeDelegate(this, externalTerminal));
    }

    @Override
    public void areTerminalsAvailable(final List<ExternalTerminal> terminals, TerminalDiscoveryDelegate delegate) {
        // The latch is sized before the base class starts probing, with one count per terminal. An
        // empty list gives a count of 0, a latch that is already open.
        countDownLatch = new CountDownLatch(terminals.size());
        super.areTerminalsAvailable(terminals, delegate);
    }

    @Override
    public int getPort() {
        return 4100;
    }

    @Override
    public int getCompatibilityPort() {
        return 4102;
    }

    @Override
    public ExternalTerminal.TerminalType getTerminalType() {
        return ExternalTerminal.TerminalType.ATTENDED_OPI_NL;
    }
}
