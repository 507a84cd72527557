package eu.elnerex.mapi.core.util;

import lombok.Builder;
import lombok.Getter;
import lombok.experimental.Accessors;

/**
 * One structured log entry. The field names are the keys of the entry as it is written.
 */
@Builder
@Getter
@Accessors(fluent = true)
public class LogRequest {

    private final LogType type;
    private final String protocol;
    private final String terminal_action_type;
    private final LogStatus terminal_action_status;
    private final String terminal_action_result;
    private final String transaction_type;
    private final LogStatus transaction_status;
    private final String transaction_result;

    /**
     * Writes the set fields as key=value pairs, in declaration order; unset fields are left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "type", type);
        append(sb, "protocol", protocol);
        append(sb, "terminal_action_type", terminal_action_type);
        append(sb, "terminal_action_status", terminal_action_status);
        append(sb, "terminal_action_result", terminal_action_result);
        append(sb, "transaction_type", transaction_type);
        append(sb, "transaction_status", transaction_status);
        append(sb, "transaction_result", transaction_result);
        return sb.toString();
    }

    private static void append(StringBuilder sb, String key, Object value) {
        if (value != null) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(key).append('=').append(value);
        }
    }
}
