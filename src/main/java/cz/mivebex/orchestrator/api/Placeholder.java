/*
 * Empty final class with no members; it cannot be extended.
 */
package cz.mivebex.orchestrator.api;

public final class Placeholder { }
