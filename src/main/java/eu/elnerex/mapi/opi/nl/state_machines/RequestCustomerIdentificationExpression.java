/*
 * Reads whether the response's tender authorisation asks for customer identification; through
 * PropertyResolver, a missing tender or authorisation response gives empty.
 */
package eu.elnerex.mapi.opi.nl.state_machines;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class RequestCustomerIdentificationExpression implements PropertyExpression {

  RequestCustomerIdentificationExpression(PreAuthorisationStateMachine preAuthorisationStateMachine, CardServiceResponse response) {
    this.response = response;
  }

  private CardServiceResponse response;

  @Override
  public final Object execute() {
    return response.tender().authorisationResponse().requestCustomerIdentification();
  }

}
