/*
 * Declares an empty final class with no members.
 */
package eu.elnerex.mapi.opi.core.token;

public final class TokenHelper {
}
