/*
 * Reads the authorisation's card circuit text and converts it with the core payment
 * CardCircuit.from, not with the transfer-object class of the same name; a null link throws here.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.core.payment.CardCircuit;
import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * Reads the card circuit of the authorisation.
 */
final class CardCircuitResolver implements PropertyExpression {
  private CardServiceResponse response;

  /**
   * The helper argument is not kept.
   */
  CardCircuitResolver(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    return CardCircuit.from(response.tender().authorisationResponse().cardCircuit());
  }
}
