/*
 * Declares another empty public final class, holding no fields or methods.
 */
package eu.elnerex.mapi.opi.de.payment;

public final class ReservedPaymentStubB { }
