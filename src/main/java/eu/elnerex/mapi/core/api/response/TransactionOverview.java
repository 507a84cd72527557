package eu.elnerex.mapi.core.api.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.ToString;

/**
 * The totals of a shift: its date, number, state, clerk, first and last transaction, and the
 * totals per card scheme.
 */
@AllArgsConstructor
@NoArgsConstructor
@ToString
public class TransactionOverview {
    private String dateOfShift;
    private int shiftNumber;
    private TransactionOverviewStatus status;
    private String clerkID;
    private String firstTransactionDate;
    private String lastTransactionDate;
    private List<TerminalTransactions> terminalTransactions;
}
