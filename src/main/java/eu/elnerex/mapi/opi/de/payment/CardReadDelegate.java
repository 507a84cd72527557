package eu.elnerex.mapi.opi.de.payment;

/**
 * The card read delegate of the OPI-DE api; it is the core one.
 */
@Deprecated
public interface CardReadDelegate extends eu.elnerex.mapi.core.payment.CardReadDelegate {
}
