package eu.elnerex.mapi.opi.de.payment;

/**
 * The PrivateData element of an OPI-DE request: either structured data (DefaultPrivateData) or a
 * plain text (PrivateDataInnerString).
 */
public interface PrivateData {
}
