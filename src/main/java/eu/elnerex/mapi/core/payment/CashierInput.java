package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A cashier input request: the text shown and the command to answer.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class CashierInput {
    private final String displayText;
    private final CommandRequest commandRequest;
}
