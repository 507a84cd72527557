/*
 * Exposes the request ID from a card service response's original header as a PropertyExpression,
 * read on each execute call.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class OriginalRequestIdProperty implements PropertyExpression {
  private CardServiceResponse response;

  OriginalRequestIdProperty(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    // A null original header makes this throw a NullPointerException.
    return response.originalHeader().requestId();
  }
}
