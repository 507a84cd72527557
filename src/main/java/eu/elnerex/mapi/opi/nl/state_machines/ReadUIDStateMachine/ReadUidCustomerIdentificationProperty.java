/*
 * Reads the customer-identification request flag from a card service response's authorisation
 * response, so ReadUIDStateMachine can resolve it through PropertyResolver with a false default.
 */
package eu.elnerex.mapi.opi.nl.state_machines.ReadUIDStateMachine;

import eu.elnerex.mapi.opi.nl.property_resolver.PropertyExpression;
import eu.elnerex.mapi.opi.nl.transfer_objects.CardServiceResponse;

final class ReadUidCustomerIdentificationProperty implements PropertyExpression {
  private CardServiceResponse response;

  ReadUidCustomerIdentificationProperty(ReadUIDStateMachine stateMachine,
      CardServiceResponse response) {
    super();
    this.response = response;
  }

  @Override
  public final Object execute() {
    // A null tender or authorisation response makes this throw a NullPointerException.
    return response.tender().authorisationResponse().requestCustomerIdentification();
  }
}
