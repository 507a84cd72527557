package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.ToString;

/**
 * One card scheme the terminal accepts, with its display name and the module handling it.
 */
@AllArgsConstructor
@Builder
@ToString
public class CardCircuits {
    private final String displayName;
    private final String module;
    private final CardCircuit cardCircuit;
}
