package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * A cashier input request: the text shown and the command to answer.
 */
@AllArgsConstructor
@ToString
public class CashierInput {
    private final String displayText;
    private final CommandRequest commandRequest;
}
