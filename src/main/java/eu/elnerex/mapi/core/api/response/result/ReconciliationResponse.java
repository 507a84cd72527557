/*
 * Holds the per-card-scheme totals reported by one reconciliation, in the list order given.
 */
package eu.elnerex.mapi.core.api.response.result;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * The totals a reconciliation reported.
 */
@AllArgsConstructor
@ToString
public class ReconciliationResponse {
    private final List<ReconciliationCardCircuitTotal> totals;
}
