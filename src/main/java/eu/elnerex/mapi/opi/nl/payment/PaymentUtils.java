/*
 * Final class with no members, so it offers neither state nor behaviour.
 */
package eu.elnerex.mapi.opi.nl.payment;

public final class PaymentUtils {
}
