package eu.elnerex.mapi.core.api.request;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A command for one of the terminal's online agents.
 */
@Getter
@Accessors(fluent = true)
@Builder
@ToString
public class TerminalCommandRequest {
    private final String command;
}
