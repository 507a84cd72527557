package eu.elnerex.mapi.opi.api.token;

/**
 * The token api of the deprecated OPI api; it is the core one.
 */
@Deprecated
public interface TokenApi extends eu.elnerex.mapi.core.api.TokenApi {
}
