/*
 * Single-value enum whose only constant is RATING.
 */
package cz.mivebex.orchestrator.api;

public enum PostFinResType {

    RATING
}
