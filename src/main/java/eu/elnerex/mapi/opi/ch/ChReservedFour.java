/*
 * Declares an empty public final class with no fields or methods.
 */
package eu.elnerex.mapi.opi.ch;

public final class ChReservedFour {
}
