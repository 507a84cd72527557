package eu.elnerex.mapi.core.api.request;

import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.CardCircuitStateType;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Card schemes a payment is limited to (ACCEPTED) or that it excludes (REJECTED).
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class CardCircuitCollectionRequest {
    private final List<CardCircuit> cardCircuits;
    private final CardCircuitStateType cardCircuitState;
}
