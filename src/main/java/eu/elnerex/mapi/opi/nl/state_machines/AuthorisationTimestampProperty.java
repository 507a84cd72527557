/*
 * Exposes a card service response's authorisation timestamp as a PropertyExpression, read again on
 * each execute call.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class AuthorisationTimestampProperty implements PropertyExpression {
  private CardServiceResponse response;

  AuthorisationTimestampProperty(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    // A null tender or authorisation response makes this throw a NullPointerException.
    return response.tender().authorisationResponse().timestamp();
  }
}
