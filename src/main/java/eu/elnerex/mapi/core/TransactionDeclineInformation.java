package eu.elnerex.mapi.core;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Why a transaction was declined: the module that declined it and the host's and terminal's
 * reasons.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class TransactionDeclineInformation {
    private final String module;
    private final String hostDeclineReason;
    private final String terminalDeclineReason;
}
