package eu.elnerex.mapi.opi;

import eu.elnerex.mapi.core.api.response.delegate.TerminalDelegate;

/**
 * The OPI dialects' delegate for administration flows (abort, status, tickets...).
 */
public interface PaymentAdministrationDelegate extends TerminalDelegate {
}
