/*
 * Deprecated subclass adding nothing to the core TokenResult; @SuperBuilder supplies its builder.
 */
package eu.elnerex.mapi.opi.core.token;

import lombok.experimental.SuperBuilder;

@SuperBuilder
@Deprecated
public class TokenResult extends eu.elnerex.mapi.core.api.response.result.TokenResult {
}
