/*
 * Walks response, tender and authorisation response to the transaction reference number; a null
 * link throws a NullPointerException out of execute.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * Reads the transaction reference number of the authorisation.
 */
final class TrxReferenceNumberResolver implements PropertyExpression {
  private CardServiceResponse response;

  /**
   * The helper argument is not kept; only the response is read.
   */
  TrxReferenceNumberResolver(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    return response.tender().authorisationResponse().trxReferenceNumber();
  }
}
