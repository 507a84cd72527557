/*
 * Single-value enum; INSURANCE is its only constant.
 */
package cz.mivebex.orchestrator.api;

public enum PreFinResType {

    /**
     * Insurance status.
     */
    INSURANCE
}
