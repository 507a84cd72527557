/*
 * Exposes the terminal's STAN from a card service response as a PropertyExpression, evaluated on
 * each execute call.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class TerminalStanProperty implements PropertyExpression {
  private CardServiceResponse response;

  TerminalStanProperty(PaymentCardHelper helper, CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    // A response with no terminal section makes this throw a NullPointerException.
    return response.terminal().stan();
  }
}
