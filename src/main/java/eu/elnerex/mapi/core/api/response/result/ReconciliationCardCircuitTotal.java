package eu.elnerex.mapi.core.api.response.result;

import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.core.payment.Money;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * One reconciliation total: amount, card scheme, payment type and number of payments.
 */
@AllArgsConstructor
@ToString
public class ReconciliationCardCircuitTotal {
    private final Money totalAmount;
    private final CardCircuit cardCircuit;
    private final String paymentType;
    private final int numberPayments;
}
