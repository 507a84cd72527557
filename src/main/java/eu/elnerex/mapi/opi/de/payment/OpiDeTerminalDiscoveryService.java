/*
 * Discovers attended OPI DE terminals by giving the base discovery service fixed ports and a
 * terminal type, and by checking each terminal's status through a PaymentAdministrationService. A
 * call to areTerminalsAvailable arms a countdown latch sized to the terminal list before the base
 * class runs. After that, each terminalStatus call asks the administration service for the
 * terminal's status unless discovery was aborted or has already failed.
 */
package eu.elnerex.mapi.opi.de.payment;

import eu.elnerex.mapi.core.api.TerminalApi;
import eu.elnerex.mapi.core.api.response.delegate.TerminalDiscoveryDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.de.payment.administration.PaymentAdministrationService;
import eu.elnerex.mapi.opi.terminalDiscovery.AbstractTerminalDiscoveryService;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class OpiDeTerminalDiscoveryService extends AbstractTerminalDiscoveryService {

	TerminalApi paymentAdministrationService = new PaymentAdministrationService();

	@Override
	public int getPort() {
		return 30002;
	}

	@Override
	public int getCompatibilityPort() {
		return 30007;
	}

	@Override
	public ExternalTerminal.TerminalType getTerminalType() {
		return ExternalTerminal.TerminalType.ATTENDED_OPI_DE;
	}

	private static OpiDeTerminalDiscoveryService instance;

	public static OpiDeTerminalDiscoveryService instance() {
		if (instance == null) {
			instance = new OpiDeTerminalDiscoveryService();
		}
		return instance;
	}

	@Override
	public void areTerminalsAvailable(List<ExternalTerminal> terminals, TerminalDiscoveryDelegate delegate) {
		// One count per terminal, so an empty list gives a latch that is already at zero.
		countDownLatch = new CountDownLatch(terminals.size());
		super.areTerminalsAvailable(terminals, delegate);
	}

	@Override
	public void terminalStatus(ExternalTerminal terminal) {
		if (!aborted && !errorOccurred) {
			paymentAdministrationService.status(terminal, new DiscoveryTerminalDelegate(this, terminal));
		}

	}
}
