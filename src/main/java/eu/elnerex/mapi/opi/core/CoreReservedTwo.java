/*
 * Declares an empty public final class with no fields or methods.
 */
package eu.elnerex.mapi.opi.core;

public final class CoreReservedTwo {
}
