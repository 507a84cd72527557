/*
 * Names the two closure kinds, interval and overview, as fixed constants.
 */
package sk.dravolin.vrp2.plugins.posbtprinter.dto.enums;

public enum ClosureType {
    CLOSURE_INTERVAL,
    CLOSURE_OVERVIEW
}
