package eu.elnerex.mapi.core.terminal;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * Lines the terminal shows in one of its display windows.
 */
@Getter
@Accessors(fluent = true)
@AllArgsConstructor
@ToString
public class TerminalDisplayText {
    private final TerminalDisplayTextWindow terminalDisplayTextWindow;
    private final List<String> displayLines;
}
