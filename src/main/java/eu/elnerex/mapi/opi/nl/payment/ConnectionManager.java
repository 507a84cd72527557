/*
 * Chooses and builds the OpiConnectionManager for a terminal. It first settles the terminal's mode
 * from its socket mode when one is set, then switches on that mode. A compatible terminal gets a
 * dual-socket manager unless only channel 0 is requested, in which case it gets a single-socket
 * manager with a length coder. An incompatible terminal always gets a single-socket manager whose
 * coder depends on the OPI dialect.
 */
package eu.elnerex.mapi.opi.nl.payment;

import eu.elnerex.mapi.core.payment.ErrorDelegate;
import eu.elnerex.mapi.core.terminal.ExternalTerminal;
import eu.elnerex.mapi.opi.core.OpiDialect;
import eu.elnerex.mapi.opi.nl.util.Coder;
import eu.elnerex.mapi.opi.nl.util.OpiLengthCoder;
import eu.elnerex.mapi.opi.nl.util.OpiNlCoder;

import java.util.concurrent.ExecutorService;

public class ConnectionManager {

	public enum ChannelSelector {
		CHANNEL_0_ONLY,
		ALL_CHANNELS,
	}

	/**
	 * Defaults to ALL_CHANNELS, so a compatible terminal gets the dual-socket manager.
	 */
	public OpiConnectionManager getConnectionManager(
			ErrorDelegate delegate,
			ExternalTerminal terminal,
			ExecutorService executorService,
			OpiDialect opiDialect) {
		return getConnectionManager(delegate, terminal, executorService, opiDialect, ChannelSelector.ALL_CHANNELS);
	}

	public OpiConnectionManager getConnectionManager(
			ErrorDelegate delegate,
			ExternalTerminal terminal,
			ExecutorService executorService,
			OpiDialect opiDialect,
			ChannelSelector channelSelector) {

		// A set socket mode overrides and overwrites the mode stored on the terminal:
		// SINGLE_SOCKET becomes INCOMPATIBLE and any other value becomes COMPATIBLE. When it is
		// null, the terminal's existing mode is used unchanged.
		if (terminal.socketMode() != null) {
			terminal.mode(terminal.socketMode().equals(ExternalTerminal.SocketMode.SINGLE_SOCKET) ?
					ExternalTerminal.Mode.INCOMPATIBLE :
					ExternalTerminal.Mode.COMPATIBLE
			);
		}

		switch(terminal.mode()) {
			case COMPATIBLE:
				if (ChannelSelector.ALL_CHANNELS.equals(channelSelector)) {
					return new DualSocketConnectionManager(delegate, terminal, executorService);
				} else {
					return new SingleSocketConnectionManager(delegate, terminal, executorService, new OpiLengthCoder());
				}
			case INCOMPATIBLE:
				// Only OPI_DE gets the length coder; any other dialect, null included, gets
				// OpiNlCoder.
				Coder coder = OpiDialect.OPI_DE.equals(opiDialect)? new OpiLengthCoder(): new OpiNlCoder();
				return new SingleSocketConnectionManager(delegate,terminal, executorService, coder);
			default:
				throw new IllegalStateException("Missing switch: " + terminal.mode());
		}
	}
}
