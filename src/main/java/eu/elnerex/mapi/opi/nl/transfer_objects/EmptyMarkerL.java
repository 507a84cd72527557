/*
 * Declares an empty final class; nothing is declared inside its body.
 */
package eu.elnerex.mapi.opi.nl.transfer_objects;

public final class EmptyMarkerL {
}
