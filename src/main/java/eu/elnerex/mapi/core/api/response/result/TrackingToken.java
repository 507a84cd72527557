package eu.elnerex.mapi.core.api.response.result;

import lombok.Builder;
import lombok.Getter;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * A token the terminal issued for the card, and the purpose it was asked for.
 */
@Getter
@Accessors(fluent = true)
@Builder
@ToString
public class TrackingToken {
    private final String token;
    private final String tokenPurpose;
}
