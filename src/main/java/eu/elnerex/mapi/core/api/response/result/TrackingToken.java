package eu.elnerex.mapi.core.api.response.result;

import lombok.Builder;
import lombok.ToString;

/**
 * A token the terminal issued for the card, and the purpose it was asked for.
 */
@Builder
@ToString
public class TrackingToken {
    private final String token;
    private final String tokenPurpose;
}
