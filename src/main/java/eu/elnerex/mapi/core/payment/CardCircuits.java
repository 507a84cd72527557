package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * One card scheme the terminal accepts, with its display name and the module handling it.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@Builder
@ToString
public class CardCircuits {
    private final String displayName;
    private final String module;
    private final CardCircuit cardCircuit;
}
