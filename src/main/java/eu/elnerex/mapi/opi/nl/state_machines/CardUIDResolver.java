/*
 * Walks response, Flexo block and its Param to the card UID; when the response carries no Flexo
 * block the chain throws a NullPointerException.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

/**
 * Reads the card UID from the flexo block.
 */
final class CardUIDResolver implements PropertyExpression {
  private CardServiceResponse response;

  /**
   * The helper argument is not kept.
   */
  CardUIDResolver(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    return response.flexo().param().cardUID();
  }
}
