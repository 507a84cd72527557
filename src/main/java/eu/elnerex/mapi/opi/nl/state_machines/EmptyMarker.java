/*
 * Declares a final class with no members, usable as a marker type.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

public final class EmptyMarker {
}
