package eu.elnerex.mapi.core.payment;

import lombok.AllArgsConstructor;
import lombok.ToString;

/**
 * What the terminal asks the cashier to enter: length limits, time-out, the unpredictable number
 * and the command.
 */
@AllArgsConstructor
@ToString
public class CommandRequest {
    private final Integer minLength;
    private final Integer maxLength;
    private final Integer timeOut;
    private final String unpredictableNumber;
    private final String command;
}
