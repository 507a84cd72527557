package eu.elnerex.mapi.opi.api.payment.request;

import lombok.experimental.SuperBuilder;

/**
 * The pre-authorisation request of the deprecated OPI api; it is the core one.
 */
@Deprecated
@SuperBuilder
public class PreAuthorisationRequest extends eu.elnerex.mapi.core.api.request.PreAuthorisationRequest {
}
