package eu.elnerex.mapi.core.api.response;

import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Money;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * The total of one card scheme in a shift.
 */
@AllArgsConstructor
@ToString
public class TerminalTransactions {
    private final CardCircuit cardCircuit;
    private final int numberOfPayments;
    private final String acquirer;
    private final Money totalAmount;
}
