/*
 * Declares two constants, AUTO and MANUAL, with no fields or behavior of their own.
 */
package cz.mivebex.orchestrator.api.diagnostics;

public enum LogType {
    AUTO,
    MANUAL
}
