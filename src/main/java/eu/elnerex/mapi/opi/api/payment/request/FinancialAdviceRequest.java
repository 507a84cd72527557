package eu.elnerex.mapi.opi.api.payment.request;

import lombok.experimental.SuperBuilder;

/**
 * The financial advice request of the deprecated OPI api; it is the core one.
 */
@Deprecated
@SuperBuilder
public class FinancialAdviceRequest extends eu.elnerex.mapi.core.api.request.FinancialAdviceRequest {
}
