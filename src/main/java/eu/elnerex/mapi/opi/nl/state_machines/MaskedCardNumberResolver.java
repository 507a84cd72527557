/*
 * Walks response, tender and authorisation response to the masked card number (cardPAN); a null
 * link throws a NullPointerException out of execute.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * Reads the masked card number (PAN) of the authorisation.
 */
final class MaskedCardNumberResolver implements PropertyExpression {
  private CardServiceResponse response;

  /**
   * The helper argument is not kept; only the response is read.
   */
  MaskedCardNumberResolver(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    return response.tender().authorisationResponse().cardPAN();
  }
}
